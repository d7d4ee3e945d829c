/*
 * Contract for version lookup, support email delivery and log upload.
 */
package com.zalvono.support.service;

import com.zalvono.support.domain.ProductVersion;

public interface SupportService {
  ProductVersion getProductVersion();

  void sendEmail(String body, String email, String smtpUsername, String smtpPassword);

  void sendLogs();
}
