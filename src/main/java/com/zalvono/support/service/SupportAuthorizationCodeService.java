/*
 * Contract for issuing and redeeming short-lived support authorization codes.
 */
package com.zalvono.support.service;

public interface SupportAuthorizationCodeService {
  String exchangeAuthorizationCode(String authorizationCode);

  String generateAuthorizationCode(String identity);
}
