/*
 * Marks an injected parameter so Guice supplies the string bound to it, the latest-version
 * endpoint in SupportModule.
 */
package com.zalvono.support.service.guice;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface LatestProductVersionURL {
}
