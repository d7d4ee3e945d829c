// Stand-in for the vendor's REST client (com.zalvono.rest): only what this project calls.
package com.zalvono.rest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class TextResponseHandler implements ResponseHandler<String> {
  @Override
  public String apply(InputStream body) throws IOException {
    return body == null ? null : new String(body.readAllBytes(), StandardCharsets.UTF_8);
  }
}
