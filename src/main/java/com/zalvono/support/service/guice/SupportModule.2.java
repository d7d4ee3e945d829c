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
    // Eager singleton, so one shared instance is built when the injector is created and
    // construction errors surface at startup.
    bind(SupportAuthorizationCodeService.class).to(DefaultSupportAuthorizationCodeService.class).asEagerSingleton();
    // Injected wherever a parameter carries @LogsURL.
    bindConstant().annotatedWith(LogsURL.class).to("https://metrics.support-vendor.example/api/support/logs");
  }
}
