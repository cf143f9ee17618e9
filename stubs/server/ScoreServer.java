// Stand-in for the game's score server (not available here): receives the form that ScoreUploader
// posts to /collect/submit and prints it, one line per submission. Runs and tests point the score
// host at this machine with -Djdk.net.hosts.file=stubs/hosts.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer implements HttpHandler
{
  /** Every form received, in order. */
  public final List<Map<String, String>> received = new ArrayList<Map<String, String>>();
  private final HttpServer server;

  public ScoreServer(int port) throws IOException
  {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/collect/submit", this);
    server.start();
  }

  public void stop()
  {
    server.stop(0);
  }

  public void handle(HttpExchange exchange) throws IOException
  {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    InputStream in = exchange.getRequestBody();
    byte[] buffer = new byte[1024];
    for (int n; (n = in.read(buffer)) > 0;)
      body.write(buffer, 0, n);
    Map<String, String> form = new LinkedHashMap<String, String>();
    for (String pair : body.toString("ISO-8859-1").split("&"))
    {
      int eq = pair.indexOf('=');
      if (eq > 0)
        form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    synchronized (this)
    {
      received.add(form);
      notifyAll();
    }
    System.out.println("score server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + form);
    byte[] reply = "OK".getBytes(StandardCharsets.US_ASCII);
    exchange.sendResponseHeaders(200, reply.length);
    exchange.getResponseBody().write(reply);
    exchange.close();
  }
}
