// Stand-in for Prime MVC (not served by any registry): only what this project calls.
package org.primeframework.mvc.message.l10n;

public interface MessageProvider {
  String getMessage(String key, Object... values);
}
