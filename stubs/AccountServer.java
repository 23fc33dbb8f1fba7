/*
 * Stand-in for the account server that tools/ServiceApi talks to (it can't be had here): a small
 * HTTP server that keeps its users in memory and answers as the app expects, in JSON with
 * "ReturnCode" and "ReturnMsg". The app reaches it as its HTTP proxy (http.proxyHost=127.0.0.1,
 * http.proxyPort=the port below), so the code's own addresses stay; requests come in absolute
 * form and are told apart by the last part of their path.
 *
 * Start: java stubs/AccountServer.java [port, default 18089]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {
    private static final String AGREEMENT = "用户服务协议\n\n"
            + "1. 本应用配合纸尿裤传感器使用，用于查看宝宝的尿湿状态和体温，并在需要时提醒您。\n"
            + "2. 您的手机号码仅用于注册、登录和找回密码。\n"
            + "3. 传感器数据保存在您的手机上。\n"
            + "4. 提醒仅供参考，不能代替对宝宝的照看；如宝宝身体不适，请及时就医。";

    /** phone -> password; a phone that was sent a code and has no password yet maps to "". */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AccountServer accounts = new AccountServer();
        server.createContext("/", accounts::handle);
        server.start();
        System.out.println("account server stand-in on 127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(exchange.getRequestBody());
        String json;
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "SmsSend":
                json = sendCode(form.get("Phone"));
                break;
            case "UserPassUpdate":
                json = setPassword(form.get("UserPhone"), form.get("UserPass"));
                break;
            case "UserLogin":
                json = login(form.get("UserPhone"), form.get("UserPass"));
                break;
            case "getwenjain":
                json = "{" + field("ReturnCode", 1) + "," + field("ReturnMsg", "") + "," + field("status", AGREEMENT) + "}";
                break;
            default:
                json = answer(-100, "unknown request");
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String sendCode(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return answer(-2, "手机号码格式不正确");
        }
        users.putIfAbsent(phone, "");
        return answer(1, String.format("%06d", random.nextInt(1000000)));
    }

    private String setPassword(String phone, String password) {
        if (phone == null || !users.containsKey(phone)) {
            return answer(0, "用户不存在");
        }
        if (password == null || password.isEmpty()) {
            return answer(-1, "密码不能为空");
        }
        users.put(phone, password);
        return answer(1, "密码设置成功");
    }

    private String login(String phone, String password) {
        String known = phone == null ? null : users.get(phone);
        if (known == null || known.isEmpty()) {
            return answer(-1, "用户不存在");
        }
        return known.equals(password) ? answer(1, "登录成功") : answer(0, "密码错误");
    }

    private static String answer(int code, String message) {
        return "{" + field("ReturnCode", code) + "," + field("ReturnMsg", message) + "}";
    }

    private static String field(String name, Object value) {
        if (value instanceof Number) {
            return quote(name) + ":" + value;
        }
        return quote(name) + ":" + quote(value.toString());
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c == '\n') {
                out.append("\\n");
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
