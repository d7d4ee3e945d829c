/*
 * Checks getProductVersion against a MetricsServer that serves the latest-version file from a
 * temporary folder. With 1.10.0 in the file an update is reported. Once the file is gone, the
 * result falls back to no update and latest version 0.1.
 */
package com.zalvono.support.service;

import com.sun.net.httpserver.HttpServer;
import com.zalvono.support.domain.ProductVersion;

import java.nio.file.Files;
import java.nio.file.Path;

import host.MetricsServer;
import host.WebHost;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProductVersionTest {
  @Rule
  public final TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void newerVersionIsAvailableOrFallsBack() throws Exception {
    HttpServer metrics = MetricsServer.start(0, folder.getRoot().toPath());
    SupportService service = WebHost.injector("http://127.0.0.1:" + metrics.getAddress().getPort()).getInstance(SupportService.class);
    // The server reads this file on each request, so writing it after the injector is built still
    // takes effect.
    Path latest = Files.writeString(folder.getRoot().toPath().resolve("latest-version"), "1.10.0\n");
    ProductVersion version = service.getProductVersion();
    assertTrue(version.updateAvailable);
    assertEquals("1.10.0", version.latestVersion);

    // Without the file the server answers 404, the case the fallback values come from.
    Files.delete(latest);
    version = service.getProductVersion();
    assertFalse(version.updateAvailable);
    assertEquals("0.1", version.latestVersion);
    metrics.stop(0);
  }
}
