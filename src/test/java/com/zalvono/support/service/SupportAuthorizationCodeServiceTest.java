/*
 * Checks that a generated code exchanges for its identity once only and that unknown codes give
 * null. Also checks that ExpiringIdentify counts as expired once its expiry has passed.
 */
package com.zalvono.support.service;

import com.google.inject.Guice;
import com.zalvono.support.domain.ExpiringIdentify;
import com.zalvono.support.service.guice.SupportModule;

import java.time.ZonedDateTime;

import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SupportAuthorizationCodeServiceTest {
  @Test
  public void codeIsExchangedOnceForItsIdentity() {
    SupportAuthorizationCodeService service = Guice.createInjector(new SupportModule()).getInstance(SupportAuthorizationCodeService.class);
    String code = service.generateAuthorizationCode("admin@customer.example");
    assertEquals("admin@customer.example", service.exchangeAuthorizationCode(code));
    // The second exchange gives null, so an exchanged code is used up.
    assertNull(service.exchangeAuthorizationCode(code));
    assertNull(service.exchangeAuthorizationCode("unknown"));
  }

  @Test
  public void identityExpiresAfterItsExpiry() {
    ZonedDateTime now = ZonedDateTime.now();
    // Only expires is compared with now; created plays no part in the result.
    assertTrue(new ExpiringIdentify(now.minusMinutes(6), now.minusMinutes(1), "admin").isExpired());
    // An expiry five minutes ahead leaves ample margin for a slow test run.
    assertFalse(new ExpiringIdentify(now, now.plusMinutes(5), "admin").isExpired());
  }
}
