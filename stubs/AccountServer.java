/*
 * Stand-in for the account server that tools/ServiceApi talks to (it can't be had here): a small
 * HTTP server that keeps its users in memory and answers as the app expects, in JSON with
 * "ReturnCode" and "ReturnMsg". The app reaches it as its proxy, so the code's own addresses stay:
 * plain HTTP requests come to the port below in absolute form (http.proxyHost=127.0.0.1,
 * http.proxyPort=port), HTTPS ones as a CONNECT tunnel to the next port (https.proxyHost=127.0.0.1,
 * https.proxyPort=port + 1), where the server speaks TLS with its own certificate for
 * api.service.example, kept in target/account-server.p12 (made with keytool when missing; the
 * client trusts it through javax.net.ssl.trustStore). Requests are told apart by the last part of
 * their path. Phone numbers and passwords are taken over HTTPS only.
 *
 * Start: java stubs/AccountServer.java [port, default 18089]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AccountServer {
    private static final String AGREEMENT = "用户服务协议\n\n"
            + "1. 本应用配合纸尿裤传感器使用，用于查看宝宝的尿湿状态和体温，并在需要时提醒您。\n"
            + "2. 您的手机号码仅用于注册、登录和找回密码。\n"
            + "3. 传感器数据保存在您的手机上。\n"
            + "4. 提醒仅供参考，不能代替对宝宝的照看；如宝宝身体不适，请及时就医。";

    /** phone -> password; a phone that was sent a code and has no password yet maps to "". */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private static final File KEY_STORE = new File("target/account-server.p12");
    private static final char[] KEY_PASSWORD = "account-server".toCharArray();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        AccountServer accounts = new AccountServer();
        server.createContext("/", accounts::handle);
        tls.createContext("/", accounts::handle);
        server.start();
        tls.start();
        ServerSocket tunnels = new ServerSocket(port + 1, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> acceptTunnels(tunnels, tls.getAddress().getPort())).start();
        System.out.println("account server stand-in on 127.0.0.1:" + port + " (HTTP) and :" + (port + 1) + " (HTTPS)");
    }

    private static SSLContext tlsContext() throws IOException, InterruptedException, GeneralSecurityException {
        if (!KEY_STORE.exists()) {
            KEY_STORE.getParentFile().mkdirs();
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            new ProcessBuilder(keytool, "-genkeypair", "-alias", "account-server", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=api.service.example",
                    "-ext", "SAN=dns:api.service.example", "-storetype", "PKCS12",
                    "-keystore", KEY_STORE.getPath(), "-storepass", new String(KEY_PASSWORD))
                    .inheritIO().start().waitFor();
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            store.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, KEY_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void acceptTunnels(ServerSocket tunnels, int tlsPort) {
        while (true) {
            try {
                Socket client = tunnels.accept();
                new Thread(() -> tunnel(client, tlsPort)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers a proxy's CONNECT request and relays the tunnel's bytes to and from the TLS side. */
    private static void tunnel(Socket client, int tlsPort) {
        try (Socket ignored = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), tlsPort)) {
            InputStream in = client.getInputStream();
            int c;
            int lineLength = 0;
            while ((c = in.read()) != -1 && !(c == '\n' && lineLength == 0)) {
                lineLength = c == '\n' ? 0 : c == '\r' ? lineLength : lineLength + 1;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            new Thread(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                    server.shutdownOutput();
                } catch (IOException e) {
                    // the other direction closes both sockets
                }
            }).start();
            server.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException e) {
            // the app closed its connection
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(exchange.getRequestBody());
        String request = path.substring(path.lastIndexOf('/') + 1);
        if (!(exchange instanceof HttpsExchange) && !request.equals("getwenjain")) {
            request = "";
        }
        String json;
        switch (request) {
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
