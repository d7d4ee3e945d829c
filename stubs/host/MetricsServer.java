// Stand-in for the vendor's support metrics server (metrics.vendor.example), which can't be reached here:
// it keeps the logs it is sent, and serves the latest version from a file, both in one folder.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class MetricsServer {
  public static HttpServer start(int port, Path folder) throws IOException {
    Files.createDirectories(folder);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/api/support/logs/", exchange -> {
      String licenseId = Path.of(exchange.getRequestURI().getPath()).getFileName().toString();
      Files.write(folder.resolve(licenseId + ".zip"), exchange.getRequestBody().readAllBytes());
      answer(exchange, 200, "text/plain", "");
    });
    server.createContext("/api/support/latest-version", exchange -> {
      Path latest = folder.resolve("latest-version");
      if (Files.exists(latest)) {
        answer(exchange, 200, "text/plain", Files.readString(latest).trim());
      } else {
        answer(exchange, 404, "text/plain", "");
      }
    });
    server.start();
    return server;
  }

  static void answer(HttpExchange exchange, int status, String contentType, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }
}
