/*
 * Implements the support operations against remote services. getProductVersion fetches the newest
 * version string over REST and pairs it with the injected current version. sendEmail sends one
 * message through an authenticated SMTP session. sendLogs zips the .log files from the configured
 * log directory into a temporary file, reads it into memory, uploads it under the license id and
 * then deletes the file. Failures are logged and rethrown as ErrorException with the input result
 * code.
 */
package com.zalvono.support.service;

import com.google.inject.Inject;
import com.zalvono.configuration.ZalvonoConfiguration;
import com.zalvono.rest.ClientResponse;
import com.zalvono.rest.RESTClient;
import com.zalvono.rest.TextResponseHandler;
import com.zalvono.support.domain.ProductVersion;
import com.zalvono.support.service.guice.LatestProductVersionURL;
import com.zalvono.support.service.guice.LogsURL;
import com.zalvono.support.service.guice.ProductVersionString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.UUID;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.primeframework.mvc.ErrorException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSupportService implements SupportService {
  /**
   * Binary size unit. 250 * MB is the limit for the log archive.
   */
  private static final long MB = 1024L * 1024L;

  private static final long GB = 1024L * MB;

  private static final Logger logger = LoggerFactory.getLogger(DefaultSupportService.class);

  private final ZalvonoConfiguration configuration;

  private final String currentProductVersion;

  private final String latestVersionURL;

  private final String logsURL;

  @Inject
  public DefaultSupportService(ZalvonoConfiguration configuration, @ProductVersionString String currentProductVersion,
                               @LatestProductVersionURL String latestVersionURL, @LogsURL String logsURL) {
    this.configuration = configuration;
    this.currentProductVersion = currentProductVersion;
    this.latestVersionURL = latestVersionURL;
    this.logsURL = logsURL;
  }

  @Override
  public ProductVersion getProductVersion() {
    return new ProductVersion(currentProductVersion, getLatestVersionAvailable());
  }

  @Override
  public void sendEmail(String body, String email, String smtpUsername, String smtpPassword) {
    // Uses SMTP on port 587 with STARTTLS and authentication. The credentials are set as
    // properties and are also supplied by the Authenticator below, which the session consults when
    // it connects.
    Properties properties = new Properties();
    properties.setProperty("mail.transport.protocol", "smtp");
    properties.setProperty("mail.smtp.host", "smtp.sendgrid.net");
    properties.setProperty("mail.smtp.port", "587");
    properties.setProperty("mail.smtp.starttls.enable", "true");
    properties.setProperty("mail.smtp.ssl", "true");
    properties.setProperty("mail.smtp.auth", "true");
    properties.setProperty("mail.user", smtpUsername);
    properties.setProperty("mail.password", smtpPassword);
    properties.setProperty("mail.smtp.username", smtpUsername);
    properties.setProperty("mail.smtp.password", smtpPassword);

    Authenticator auth = new Authenticator() {
      protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(smtpUsername, smtpPassword);
      }
    };
    Session session = Session.getInstance(properties, auth);
    Message message = new MimeMessage(session);
    try {
      message.setFrom(new InternetAddress("support@acme.example", "Acme Support", "UTF-8"));
      message.addRecipient(Message.RecipientType.TO, new InternetAddress(email, email, "UTF-8"));
      message.setSubject("Acme Support Login Request");
      // In multipart/alternative, clients show the last part they can render. HTML-capable clients
      // show the HTML copy of body, and others fall back to the plain text.
      Multipart mp = new MimeMultipart("alternative");

      BodyPart textPart = new MimeBodyPart();
      textPart.setText(body);
      mp.addBodyPart(textPart);

      BodyPart htmlPart = new MimeBodyPart();
      htmlPart.setContent(body, "text/html; charset=UTF-8");
      mp.addBodyPart(htmlPart);
      message.setContent(mp);

      // close runs in finally, so the connection is released even when sending fails.
      Transport transport = session.getTransport();
      transport.connect();
      try {
        transport.sendMessage(message, message.getAllRecipients());
      } finally {
        transport.close();
      }
    } catch (MessagingException | UnsupportedEncodingException e) {
      logger.error("Darn. We couldn't send your email. Probably a PEBKAC.", e);
      // A send failure and an address encoding failure both become an ErrorException with the
      // input code, and the cause is kept.
      throw new ErrorException("input", e);
    }
  }

  @Override
  public void sendLogs() {
    File zipFile = zipLogs();
    byte[] logs = bytes(zipFile);
    try {
      // The license id is appended as the last path segment of the logs URL.
      URL metrics = new URL(logsURL + "/" + configuration.licenseId());
      URLConnection metricsConnection = metrics.openConnection();
      // For an HTTP URL, enabling output turns the request into a POST with the zip bytes as its
      // body.
      metricsConnection.setDoOutput(true);
      try (OutputStream server = metricsConnection.getOutputStream()) {
        server.write(logs);
      }
      // Reading the response completes the exchange. For HTTP, an error status makes this throw
      // IOException, which is reported as a failed upload.
      metricsConnection.getInputStream().close();
    } catch (IOException e) {
      logger.error("Unable to send logs from customer with license id [" + configuration.licenseId() + "]", e);
      throw new ErrorException("input", e);
    } finally {
      // Runs whether the upload succeeded or failed, so the temporary archive is removed after
      // each attempt.
      try {
        Files.deleteIfExists(zipFile.toPath());
      } catch (IOException e) {
        logger.error("Can't delete temporary zip file.", e);
      }
    }
  }

  private byte[] bytes(File file) {
    try {
      return Files.readAllBytes(file.toPath());
    } catch (Exception e) {
      logger.error("Unable to convert file info to a byte[]", e);
      throw new ErrorException("input");
    }
  }

  /**
   * Both handlers read the body as text. Only a successful response is used, and its body is
   * returned as it is.
   */
  private String getLatestVersionAvailable() {
    ClientResponse<String, String> response = new RESTClient(String.class, String.class)
        .url(latestVersionURL)
        .successResponseHandler(new TextResponseHandler())
        .errorResponseHandler(new TextResponseHandler())
        .get()
        .go();

    if (response.wasSuccessful()) {
      return response.successResponse;
    }

    // Fixed fallback when the request does not succeed, so ProductVersion still gets a version
    // string to compare.
    return "0.1";
  }

  private File zipLogs() {
    String name = UUID.randomUUID().toString();
    // Built from the zalvono.config system property. If the property is unset, the path starts
    // with "null".
    Path logDir = Paths.get(System.getProperty("zalvono.config") + "/logs/");

    // logDir was not found or is not a directory
    if (!Files.exists(logDir) || !Files.isDirectory(logDir)) {
      logger.error("Did not find expected log directory. [" + logDir.toAbsolutePath() + "]");
      throw new ErrorException("input");
    }

    FileInputStream logStream = null;
    File temp = null;
    try {
      temp = File.createTempFile(name, "logs.zip");
      try (ZipOutputStream logs = new ZipOutputStream(new FileOutputStream(temp))) {
        logs.setLevel(Deflater.BEST_COMPRESSION);
        // Only entries ending in .log directly inside the directory are archived. listFiles does
        // not descend into subdirectories.
        File[] contents = logDir.toFile().listFiles((dir, fileName) -> fileName.endsWith(".log"));
        if (contents.length == 0) {
          logger.error("No files with extension .log found");
          // This throw and the size check below are inside the outer try. The outer catch logs the
          // error, deletes the temp file and rethrows a wrapping ErrorException.
          throw new ErrorException("input");
        }
        for (File log : contents) {
          if (log.toString().endsWith(".log")) {
            byte[] b = new byte[1024];
            int count;
            logStream = new FileInputStream(log);
            logs.putNextEntry(new ZipEntry(log.getName()));
            while ((count = logStream.read(b)) > 0) {
              logs.write(b, 0, count);
            }
            logStream.close();
          }
        }

        // verify less than 250mb
        if (Files.size(temp.toPath()) > 250 * MB) {
          temp.delete();
          throw new ErrorException("input");
        }

        // Returning inside try-with-resources closes the zip stream first, so the archive is
        // finished before the caller reads the file.
        return temp;
      }
    } catch (Exception e) {
      logger.error("Could not create zip file, temp file or access the logs.", e);
      if (temp != null) {
        temp.delete();
      }
      throw new ErrorException("input", e);
    } finally {
      try {
        // Closes the current log file if copying threw before the loop's own close. Closing an
        // already closed stream again is harmless.
        if (logStream != null) {
          logStream.close();
        }
      } catch (Exception e) {
        logger.error("Unable to close input stream.", e);
      }
    }
  }

}
