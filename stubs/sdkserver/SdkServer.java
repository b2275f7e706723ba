// Stand-in for the SDK's account and order server, accounts in memory: sign-in and billing are not rebuilt here.
package sdkserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.*;
import java.security.SecureRandom;
import java.util.*;

public class SdkServer {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<Map<String, String>> accounts = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        start(8765);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> p = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                p.put(kv[0], URLDecoder.decode(kv[kv.length - 1], UTF_8));
            }
            String json;
            try {
                json = "{\"code\":0" + answer(exchange.getRequestURI().getPath().substring(1), p) + "}";
            } catch (RuntimeException e) {
                json = "{\"code\":1" + field("msg", String.valueOf(e.getMessage())) + "}";
            }
            byte[] out = json.getBytes(UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** the answer's fields after its code */
    private static synchronized String answer(String path, Map<String, String> p) {
        Map<String, String> account;
        String extra = "";
        switch (path) {
            case "init":
                return ",\"float_view\":true";
            case "register":
                String id = String.valueOf(10001 + accounts.size());
                account = new HashMap<>(Map.of("user_id", id, "password", random(),
                        "name", p.get("name").isEmpty() ? "guest" + id : p.get("name")));
                accounts.add(account);
                extra = field("name", account.get("name")) + field("password", account.get("password"));
                break;
            case "login":
                account = find("wrong name or password", "name", p.get("name"), "password", p.get("password"));
                break;
            case "refresh":
                account = find("stale secret", "user_id", p.get("user_id"), "secret", p.get("secret"));
                break;
            case "sms":
                if (!p.get("phone").matches("\\d{11}")) {
                    throw new IllegalArgumentException("invalid phone number");
                }
                System.out.printf("sms code %06d sent to %s%n", RANDOM.nextInt(1000000), p.get("phone"));
                return "";
            case "order":
                find("unknown user", "user_id", p.get("user_id"), "user_id", p.get("user_id"));
                String orderId = "X" + System.nanoTime();
                return field("order_id", orderId) + field("order_info", "out_trade_no=" + orderId + "&subject="
                        + p.get("product_name") + "&total_amount=" + Integer.parseInt(p.get("price")) * Integer.parseInt(p.get("count")));
            default:
                throw new IllegalArgumentException("unknown request " + path);
        }
        account.put("token", random());
        account.put("secret", random());
        return field("user_id", account.get("user_id")) + field("token", account.get("token"))
                + field("secret", account.get("secret")) + ",\"expires\":7200" + extra;
    }

    private static Map<String, String> find(String error, String key, String value, String key2, String value2) {
        return accounts.stream().filter(a -> a.get(key).equals(value) && a.get(key2).equals(value2)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(error));
    }

    private static String field(String key, String value) {
        return ",\"" + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String random() {
        return Long.toHexString(RANDOM.nextLong());
    }
}
