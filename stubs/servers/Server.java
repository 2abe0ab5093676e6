// Stand-in for the two online services of the cert plug-in, on this machine over HTTPS:
// - the account sign-in service that WebSigninDialog opens (signInGate): a sign-in form; any email
//   with a non-empty password signs in and is sent on to signInSuccessOAuth2.do, whose page body
//   (and query) carries a newly issued access_token, userId, inputEmailID and the api/auth server
//   pair; an empty field is sent to the service's close page (deviceInterfaceCloseOAuth2.do);
// - the CSR broker that CertificateGenerator posts to: JSON {csr, deviceName, email, mnid, purpose,
//   uuid} with Authorization = an issued token; the CSR is signed with the local CA by openssl and
//   answered with {"certificate": "<PEM>"}, or a non-200 status with {"resultMsg": "..."}.
// Run (Java 17, JDK only):
//   java Server.java <port> <keystore.p12> <password> <ca.crt> <ca.key> <api server> <auth server>
// The api/auth server pair must be one that WebSigninDialog's whitelist accepts.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    static final String CLOSE_PAGE = "/mobile/account/deviceInterfaceCloseOAuth2.do?error=signin";
    static final SecureRandom RANDOM = new SecureRandom();
    /** access token -> {email, userId} of each sign-in */
    static final Map<String, String[]> SESSIONS = new ConcurrentHashMap<>();
    static String[] args;

    public static void main(String[] a) throws Exception {
        args = a;
        char[] password = a[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(a[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(a[0])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Any exception from a handler becomes a 500 JSON reply with its text in resultMsg.
        server.createContext("/", x -> {
            try {
                handle(x);
            } catch (Exception e) {
                send(x, 500, "application/json", "{\"resultMsg\":\"" + json(String.valueOf(e)) + "\"}");
            }
        });
        server.start();
        System.out.println("sign-in service and CSR broker stand-in on https port " + a[0]);
    }

    static void handle(HttpExchange x) throws Exception {
        String path = x.getRequestURI().getPath();
        boolean post = "POST".equals(x.getRequestMethod());
        if (path.endsWith("/signInGate") && !post) {
            send(x, 200, "text/html", "<html><body><h3>Sign in</h3><form method=\"post\">"
                    + "<p>Email<br><input name=\"email\" type=\"email\"></p>"
                    + "<p>Password<br><input name=\"password\" type=\"password\"></p>"
                    + "<p><input type=\"submit\" value=\"Sign in\"></p></form></body></html>");
        } else if (path.endsWith("/signInGate")) {
            Map<String, String> form = query(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String email = form.getOrDefault("email", "").trim();
            if (email.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
                redirect(x, CLOSE_PAGE);
                return;
            }
            // The access token is a 128-bit random number in hex. The user id is a name-based UUID
            // of the email without dashes, so the same email always gets the same id.
            String token = new BigInteger(128, RANDOM).toString(16);
            String userId = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            SESSIONS.put(token, new String[] { email, userId });
            // parseUrl in the dialog wants every value followed by '&' and api_server_url last
            redirect(x, "signInSuccessOAuth2.do?access_token=" + token + "&userId=" + userId + "&inputEmailID="
                    + URLEncoder.encode(email, StandardCharsets.UTF_8) + "&auth_server_url=" + args[6]
                    + "&api_server_url=" + args[5]);
        } else if (path.endsWith("/signInSuccessOAuth2.do")) {
            String token = query(x.getRequestURI().getRawQuery()).get("access_token");
            // Only tokens issued by earlier sign-ins in this process are known; a restart forgets
            // them.
            String[] session = token == null ? null : SESSIONS.get(token);
            if (session == null) {
                send(x, 404, "text/html", "<html><body>Unknown sign-in</body></html>");
                return;
            }
            send(x, 200, "text/html", "<html><body>{\"access_token\":\"" + token + "\",\"userId\":\"" + session[1]
                    + "\",\"inputEmailID\":\"" + json(session[0]) + "\",\"api_server_url\":\"" + args[5]
                    + "\",\"auth_server_url\":\"" + args[6] + "\"}</body></html>");
        } else if (path.endsWith("/deviceInterfaceCloseOAuth2.do")) {
            send(x, 200, "text/html", "<html><body>Sign-in failed: fill in email and password.</body></html>");
        } else if (post) {
            broker(x);
        } else {
            send(x, 404, "text/html", "<html><body>Not found</body></html>");
        }
    }

    static void broker(HttpExchange x) throws Exception {
        String token = x.getRequestHeaders().getFirst("Authorization");
        // The Authorization header must be the bare token, with no scheme prefix.
        if (token == null || !SESSIONS.containsKey(token)) {
            send(x, 401, "application/json", "{\"resultMsg\":\"Unknown access token\"}");
            return;
        }
        String csr = field(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "csr");
        if (csr == null || csr.isBlank()) {
            send(x, 400, "application/json", "{\"resultMsg\":\"The request has no csr\"}");
            return;
        }
        Path dir = Files.createTempDirectory("csr");
        Path in = Files.writeString(dir.resolve("csr"), csr), out = dir.resolve("crt"), log = dir.resolve("log");
        Process p = new ProcessBuilder("openssl", "x509", "-req", "-sha256", "-days", "365", "-in", in.toString(),
                "-CA", args[3], "-CAkey", args[4], "-set_serial", "0x" + new BigInteger(64, RANDOM).toString(16),
                "-out", out.toString()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // On failure the first line of openssl's combined output becomes the message.
        if (p.waitFor() != 0) {
            send(x, 400, "application/json", "{\"resultMsg\":\"Invalid CSR: " + json(Files.readString(log).trim().split("\n")[0]) + "\"}");
        } else {
            send(x, 200, "application/json", "{\"certificate\":\"" + json(Files.readString(out)) + "\"}");
        }
        // Files are deleted before their directory, so the final delete finds it empty.
        for (Path f : new Path[] { in, out, log, dir }) {
            Files.deleteIfExists(f);
        }
    }

    /** The string value of a top-level key of a JSON object, unescaped; null when absent. */
    static String field(String json, String key) {
        // The possessive group takes a quoted value that may hold escaped characters; the first
        // match anywhere in the text wins.
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*+)\"").matcher(json);
        if (!m.find()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String s = m.group(1);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                } else {
                    c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    static Map<String, String> query(String q) {
        Map<String, String> map = new HashMap<>();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            // A pair without = maps its key to an empty string; a later duplicate key overwrites
            // the earlier one.
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    static void redirect(HttpExchange x, String location) throws IOException {
        x.getResponseHeaders().set("Location", location);
        x.sendResponseHeaders(302, -1);
        x.close();
    }

    static void send(HttpExchange x, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        x.sendResponseHeaders(code, bytes.length);
        x.getResponseBody().write(bytes);
        x.close();
    }
}
