/*
 * Reads the license identifier by loading and parsing zalvono.properties again on every call, with
 * nothing cached between calls.
 */
package com.zalvono.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * The product's configuration: zalvono.properties in the folder named by the system property zalvono.config.
 */
public class ZalvonoConfiguration {
  public String licenseId() {
    Properties properties = new Properties();
    // If zalvono.config is not set, Paths.get throws NullPointerException.
    try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("zalvono.config"), "zalvono.properties"))) {
      properties.load(in);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // Null when the file has no license-id key.
    return properties.getProperty("license-id");
  }
}
