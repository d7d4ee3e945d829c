// Stand-in for the vendor's com.zalvono.error.Errors: general and field errors, public so a JSON writer shows them.
package com.zalvono.error;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Errors {
  public final Map<String, List<Error>> fieldErrors = new LinkedHashMap<>();

  public final List<Error> generalErrors = new ArrayList<>();

  public boolean empty() {
    return fieldErrors.isEmpty() && generalErrors.isEmpty();
  }

  public void addFieldError(String field, String code, String message) {
    fieldErrors.computeIfAbsent(field, key -> new ArrayList<>()).add(new Error(code, message));
  }

  public void addGeneralError(String code, String message) {
    generalErrors.add(new Error(code, message));
  }

  public static class Error {
    public final String code;

    public final String message;

    public Error(String code, String message) {
      this.code = code;
      this.message = message;
    }
  }
}
