// Stand-in for the vendor's REST client (com.zalvono.rest): only what this project calls.
package com.zalvono.rest;

public class ClientResponse<T, U> {
  public int status;

  public T successResponse;

  public U errorResponse;

  public Exception exception;

  public boolean wasSuccessful() {
    return status >= 200 && status <= 299 && exception == null;
  }
}
