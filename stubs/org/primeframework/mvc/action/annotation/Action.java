// Stand-in for Prime MVC (not served by any registry): only what this project calls.
package org.primeframework.mvc.action.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Action {
  boolean requiresAuthentication() default false;

  String scheme() default "";
}
