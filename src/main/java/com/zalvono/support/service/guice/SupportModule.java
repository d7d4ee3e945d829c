/*
 * Sets up Guice for the support services: each service interface is tied to its default
 * implementation, and three annotated string constants become injectable into parameters.
 */
package com.zalvono.support.service.guice;

import com.google.inject.AbstractModule;
import com.zalvono.support.service.DefaultSupportAuthorizationCodeService;
import com.zalvono.support.service.DefaultSupportService;
import com.zalvono.support.service.SupportAuthorizationCodeService;
import com.zalvono.support.service.SupportService;

/**
 * Support Service Module for Guice
 *
 */
public class SupportModule extends AbstractModule {
  @Override
  protected void configure() {
    bind(SupportService.class).to(DefaultSupportService.class);
    // As an eager singleton, one shared instance is built when the injector is created, so its
    // construction errors show up at startup.
    bind(SupportAuthorizationCodeService.class).to(DefaultSupportAuthorizationCodeService.class).asEagerSingleton();
    // Parameters marked @LogsURL receive this fixed endpoint string.
    bindConstant().annotatedWith(LogsURL.class).to("https://metrics.vendor.example/api/support/logs");
    // Parameters marked @LatestProductVersionURL receive this fixed string.
    bindConstant().annotatedWith(LatestProductVersionURL.class).to("https://metrics.vendor.example/api/support/latest-version");
    // Parameters marked @ProductVersionString receive the product's version.
    bindConstant().annotatedWith(ProductVersionString.class).to("1.0.0");
  }
}
