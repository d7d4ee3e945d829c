// Stand-in for Prime MVC (not served by any registry): only what this project calls.
package org.primeframework.mvc.message;

public interface MessageStore {
  void add(SimpleMessage message);
}
