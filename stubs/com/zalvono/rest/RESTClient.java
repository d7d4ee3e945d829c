// Stand-in for the vendor's REST client (com.zalvono.rest): a GET with HttpURLConnection, only what this project calls.
package com.zalvono.rest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RESTClient<RS, ERS> {
  private ResponseHandler<ERS> errorHandler;

  private String method;

  private ResponseHandler<RS> successHandler;

  private String url;

  public RESTClient(Class<RS> successType, Class<ERS> errorType) {
  }

  public RESTClient<RS, ERS> url(String url) {
    this.url = url;
    return this;
  }

  public RESTClient<RS, ERS> successResponseHandler(ResponseHandler<RS> handler) {
    this.successHandler = handler;
    return this;
  }

  public RESTClient<RS, ERS> errorResponseHandler(ResponseHandler<ERS> handler) {
    this.errorHandler = handler;
    return this;
  }

  public RESTClient<RS, ERS> get() {
    this.method = "GET";
    return this;
  }

  public ClientResponse<RS, ERS> go() {
    ClientResponse<RS, ERS> response = new ClientResponse<>();
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setRequestMethod(method);
      response.status = connection.getResponseCode();
      if (response.wasSuccessful()) {
        try (InputStream body = connection.getInputStream()) {
          response.successResponse = successHandler.apply(body);
        }
      } else {
        try (InputStream body = connection.getErrorStream()) {
          response.errorResponse = errorHandler.apply(body);
        }
      }
    } catch (Exception e) {
      response.exception = e;
    }
    return response;
  }
}
