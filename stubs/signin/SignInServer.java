// Stands in for the outside sign-in service: a small OAuth2 authorization-code server on localhost.
package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * /authorize signs in the user given at start with a one-time code and redirects to /callback with it;
 * /token swaps an issued code once for a token; /profile answers the user's name for an issued token.
 */
public class SignInServer {

    private final HttpServer server;
    private final Set<String> codes = ConcurrentHashMap.newKeySet();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    /**
     * Port 0 takes any free port.
     */
    public SignInServer(int port, String user) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // Issues a code for the fixed user with no sign-in page and no check of client or redirect
        // parameters, which an OAuth2 authorization server would show and check.
        server.createContext("/authorize", exchange -> {
            String code = UUID.randomUUID().toString();
            codes.add(code);
            exchange.getResponseHeaders().set("Location", getUrl() + "/callback?code=" + code);
            answer(exchange, 302, "");
        });
        server.createContext("/callback", exchange -> answer(exchange, 200, "<html><title>Signed in</title></html>"));
        server.createContext("/token", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String code = null;
            for (String pair : body.split("&")) {
                if (pair.startsWith("code=")) {
                    code = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
                }
            }
            if (code == null || !codes.remove(code)) {
                answer(exchange, 400, "{\"error\":\"invalid_grant\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            answer(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\"}");
        });
        server.createContext("/profile", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String name = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
            if (name == null) {
                answer(exchange, 401, "{\"error\":\"invalid_token\"}");
            } else {
                answer(exchange, 200, "{\"name\":\"" + name + "\"}");
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
