// Stand-in for the vendor's REST client (com.zalvono.rest): only what this project calls.
package com.zalvono.rest;

import java.io.IOException;
import java.io.InputStream;

public interface ResponseHandler<T> {
  T apply(InputStream body) throws IOException;
}
