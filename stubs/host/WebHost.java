// Stand-in for the Prime MVC server that hosts the actions (Prime MVC is not served by any registry): one short
// host, no framework. Sign-in is not rebuilt: every request counts as signed in.
package host;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.google.inject.util.Modules;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalvono.support.action.support.SendLogsAction;
import com.zalvono.support.action.support.api.RunnerAction;
import com.zalvono.support.service.guice.LatestProductVersionURL;
import com.zalvono.support.service.guice.LogsURL;
import com.zalvono.support.service.guice.SupportModule;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import org.primeframework.mvc.ErrorException;
import org.primeframework.mvc.action.result.annotation.JSON;
import org.primeframework.mvc.action.result.annotation.Redirect;
import org.primeframework.mvc.action.result.annotation.Status;
import org.primeframework.mvc.content.json.annotation.JSONResponse;
import org.primeframework.mvc.message.MessageStore;
import org.primeframework.mvc.message.SimpleMessage;
import org.primeframework.mvc.message.l10n.MessageProvider;

public class WebHost {
  public static void main(String[] args) throws IOException {
    MetricsServer.start(9011, Paths.get("target/metrics"));
    Injector injector = injector("http://127.0.0.1:9011");
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
    route(server, "/support/send-logs", injector, WebHost::sendLogs);
    route(server, "/support/api/runner", injector, WebHost::runner);
    server.start();
  }

  /**
   * SupportModule with the vendor's addresses pointed at metricsURL, plus what Prime MVC hands the actions.
   */
  public static Injector injector(String metricsURL) {
    return Guice.createInjector(Modules.override(new SupportModule()).with(new AbstractModule() {
      @Override
      protected void configure() {
        bindConstant().annotatedWith(LogsURL.class).to(metricsURL + "/api/support/logs");
        bindConstant().annotatedWith(LatestProductVersionURL.class).to(metricsURL + "/api/support/latest-version");
        bind(MessageProvider.class).toInstance((key, values) -> MessageFormat.format(ResourceBundle.getBundle("messages").getString(key), values));
        bind(MessageStore.class).to(RequestMessages.class);
      }
    }));
  }

  /**
   * The messages of the request being served: the host serves one request at a time and empties it before each.
   */
  @Singleton
  public static class RequestMessages implements MessageStore {
    public final List<SimpleMessage> messages = new ArrayList<>();

    @Override
    public void add(SimpleMessage message) {
      messages.add(message);
    }
  }

  private interface Route {
    void serve(Injector injector, HttpExchange exchange) throws Exception;
  }

  private static void route(HttpServer server, String path, Injector injector, Route route) {
    server.createContext(path, exchange -> {
      try {
        route.serve(injector, exchange);
      } catch (Exception e) {
        MetricsServer.answer(exchange, 500, "text/plain", e.toString());
      }
    });
  }

  private static void sendLogs(Injector injector, HttpExchange exchange) throws Exception {
    List<SimpleMessage> messages = injector.getInstance(RequestMessages.class).messages;
    messages.clear();
    SendLogsAction action = injector.getInstance(SendLogsAction.class);
    String code;
    try {
      code = exchange.getRequestMethod().equals("POST") ? action.post() : action.get();
    } catch (ErrorException e) {
      code = e.resultCode;
    }
    if (code.equals("input")) {
      // This stub sends the FreeMarker template unrendered, unlike Prime MVC, which renders the
      // template for the input result.
      byte[] view = WebHost.class.getResourceAsStream("/templates/support/send-logs.ftl").readAllBytes();
      MetricsServer.answer(exchange, 200, "text/html", new String(view, StandardCharsets.UTF_8));
      return;
    }
    for (Redirect redirect : SendLogsAction.class.getAnnotation(Redirect.List.class).value()) {
      if (redirect.code().equals(code)) {
        exchange.getResponseHeaders().set("Location", redirect.uri());
        MetricsServer.answer(exchange, 302, "text/plain", messages.stream().map(m -> m.message).collect(Collectors.joining("\n")));
        return;
      }
    }
    throw new IllegalStateException("No result for the code [" + code + "]");
  }

  private static void runner(Injector injector, HttpExchange exchange) throws Exception {
    if (!exchange.getRequestMethod().equals("POST")) {
      MetricsServer.answer(exchange, 405, "text/plain", "");
      return;
    }
    RunnerAction action = injector.getInstance(RunnerAction.class);
    String form = Objects.toString(exchange.getRequestURI().getRawQuery(), "") + "&"
        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    // Only the name parameter is bound here, unlike Prime MVC, which binds any request parameter
    // to the matching action field.
    for (String pair : form.split("&")) {
      if (pair.startsWith("name=")) {
        action.name = URLDecoder.decode(pair.substring("name=".length()), StandardCharsets.UTF_8);
      }
    }
    String code = action.post();
    for (Status status : RunnerAction.class.getAnnotation(Status.List.class).value()) {
      if (status.code().equals(code)) {
        MetricsServer.answer(exchange, status.status(), "text/plain", "");
        return;
      }
    }
    JSON json = RunnerAction.class.getAnnotation(JSON.class);
    for (Field field : RunnerAction.class.getFields()) {
      if (json.code().equals(code) && field.isAnnotationPresent(JSONResponse.class)) {
        MetricsServer.answer(exchange, json.status(), "application/json", new ObjectMapper().writeValueAsString(field.get(action)));
        return;
      }
    }
    throw new IllegalStateException("No result for the code [" + code + "]");
  }
}
