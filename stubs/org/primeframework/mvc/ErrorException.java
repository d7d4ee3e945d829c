// Stand-in for Prime MVC (not served by any registry): only what this project calls.
package org.primeframework.mvc;

/**
 * Ends an action with the result code it carries.
 */
public class ErrorException extends RuntimeException {
  public final String resultCode;

  public ErrorException(String resultCode) {
    this.resultCode = resultCode;
  }

  public ErrorException(String resultCode, Throwable cause) {
    super(cause);
    this.resultCode = resultCode;
  }
}
