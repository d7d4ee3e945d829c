package com.zalvono.support.service;

import com.google.inject.Guice;
import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalvono.support.service.guice.SupportModule;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.primeframework.mvc.ErrorException;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The code mails smtp.sendgrid.net:587; the test JVM's hosts file (see pom.xml) points that name at GreenMail here.
 */
public class SendEmailTest {
  @Rule
  public final GreenMailRule smtp = new GreenMailRule(new ServerSetup(587, "127.0.0.1", "smtp"));

  /**
   * A plain SupportModule injector, with none of WebHost's overrides, is enough for sending mail.
   */
  private final SupportService service = Guice.createInjector(new SupportModule()).getInstance(SupportService.class);

  @Test
  public void mailArrivesWithSubjectAndBody() throws Exception {
    smtp.setUser("apikey", "secret");
    // The arguments are the body, the recipient, the SMTP user and the password, as the assertions
    // below show.
    service.sendEmail("Your support login code is 42", "admin@customer.example", "apikey", "secret");
    MimeMessage[] received = smtp.getReceivedMessages();
    assertEquals(1, received.length);
    assertEquals("admin@customer.example", ((InternetAddress) received[0].getAllRecipients()[0]).getAddress());
    assertEquals("Acme Support Login Request", received[0].getSubject());
    assertTrue(GreenMailUtil.getBody(received[0]).contains("Your support login code is 42"));
  }

  @Test
  public void wrongCredentialsSendNothingAndThrow() {
    smtp.setUser("apikey", "secret");
    assertThrows(ErrorException.class, () -> service.sendEmail("body", "admin@customer.example", "apikey", "wrong"));
    // Nothing may reach the server once the login has failed.
    assertEquals(0, smtp.getReceivedMessages().length);
  }
}
