/*
 * Pairs an identity with its creation and expiry times, and judges whether it has expired against
 * the clock at each call.
 */
package com.zalvono.support.domain;

import java.time.ZonedDateTime;

public class ExpiringIdentify {
  public final ZonedDateTime created;

  public final ZonedDateTime expires;

  public final String identity;

  public ExpiringIdentify(ZonedDateTime created, ZonedDateTime expires, String identity) {
    this.created = created;
    this.expires = expires;
    this.identity = identity;
  }

  public boolean isExpired() {
    // isAfter is strict, so at the expiry instant itself the identity still counts as valid.
    return ZonedDateTime.now().isAfter(expires);
  }
}
