// Stand-in for Prime MVC (not served by any registry): only what this project calls.
package org.primeframework.mvc.message;

public class SimpleMessage {
  public final MessageType type;

  public final String code;

  public final String message;

  public SimpleMessage(MessageType type, String code, String message) {
    this.type = type;
    this.code = code;
    this.message = message;
  }
}
