/*
 * Drives SendLogsAction against a local MetricsServer and a temporary configuration folder whose
 * zalvono.properties holds license ACME-1234. setUp points the JVM-wide zalvono.config property at
 * each test's own folder. The success case checks that only the .log files under config/logs
 * arrive, zipped, and that an INFO message was stored. The failure case checks that three distinct
 * faults each end in ErrorException with result code input.
 */
package com.zalvono.support.action.support;

import com.google.inject.Injector;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import host.MetricsServer;
import host.WebHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.primeframework.mvc.ErrorException;
import org.primeframework.mvc.message.MessageType;
import org.primeframework.mvc.message.SimpleMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class SendLogsActionTest {
  @Rule
  public final TemporaryFolder folder = new TemporaryFolder();

  private Path config;

  private HttpServer metrics;

  private String metricsURL;

  @Before
  public void setUp() throws Exception {
    // Port 0 asks the OS for any free port, and the bound port is read back on the next line.
    metrics = MetricsServer.start(0, folder.newFolder("metrics").toPath());
    metricsURL = "http://127.0.0.1:" + metrics.getAddress().getPort();
    config = folder.newFolder("config").toPath();
    Files.writeString(config.resolve("zalvono.properties"), "license-id=ACME-1234\n");
    System.setProperty("zalvono.config", config.toString());
  }

  @After
  public void tearDown() {
    metrics.stop(0);
  }

  @Test
  public void sendsTheLogFilesAndSaysSo() throws Exception {
    Files.createDirectory(config.resolve("logs"));
    Files.writeString(config.resolve("logs/server.log"), "started");
    Files.writeString(config.resolve("logs/debug.log"), "debugging");
    Files.writeString(config.resolve("logs/notes.txt"), "not a log");
    Injector injector = WebHost.injector(metricsURL);
    assertEquals("success", injector.getInstance(SendLogsAction.class).post());

    Set<String> names = new HashSet<>();
    // MetricsServer saves each upload as <license-id>.zip in its folder, so the license written in
    // setUp fixes this name.
    try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(folder.getRoot().toPath().resolve("metrics/ACME-1234.zip")))) {
      for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
        names.add(entry.getName());
      }
    }
    // The entries have bare names with no logs/ prefix, and notes.txt is left out.
    assertEquals(Set.of("server.log", "debug.log"), names);
    // RequestMessages is a singleton within this injector, so this is the same store the action
    // wrote to.
    SimpleMessage message = injector.getInstance(WebHost.RequestMessages.class).messages.get(0);
    assertEquals(MessageType.INFO, message.type);
    assertEquals("sent-logs-success", message.code);
    assertEquals("The logs were sent to support.", message.message);
  }

  @Test
  public void missingLogsNoLogFilesOrUnreachableVendorEndInInput() throws Exception {
    // Three steps in turn: no logs folder, then a folder with no .log file, then a .log file but a
    // metrics port where nothing is expected to listen.
    assertInput(metricsURL);
    Files.createDirectory(config.resolve("logs"));
    Files.writeString(config.resolve("logs/notes.txt"), "not a log");
    assertInput(metricsURL);
    Files.writeString(config.resolve("logs/server.log"), "started");
    assertInput("http://127.0.0.1:1");
  }

  private void assertInput(String metricsURL) {
    SendLogsAction action = WebHost.injector(metricsURL).getInstance(SendLogsAction.class);
    assertEquals("input", assertThrows(ErrorException.class, action::post).resultCode);
  }
}
