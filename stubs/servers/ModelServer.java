// Stand-in for the online model server that the core plug-in's RemoteView updates from.
// Serves GET /<name>.zip, zipped on each request from the folders given for that name.
// Usage: java ModelServer.java <port> <name.zip>=<folder>[,<folder>...] ...
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ModelServer {

    public static void main(String[] args) throws IOException {
        Map<String, String[]> zips = new HashMap<>();
        // Arguments after the port are name.zip=folders pairs; index 0 is the port.
        for (int i = 1; i < args.length; i++) {
            String[] nameAndFolders = args[i].split("=", 2);
            zips.put("/" + nameAndFolders[0], nameAndFolders[1].split(","));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String[] folders = zips.get(exchange.getRequestURI().getPath());
            if (folders == null) {
                // A length of -1 means the 404 carries no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = zip(folders);
                exchange.getResponseHeaders().set("Content-Type", "application/zip");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.out.println("model server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static byte[] zip(String[] folders) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String folder : folders) {
                // Only top-level plain files are zipped, stored under their bare file names.
                for (File file : new File(folder).listFiles(File::isFile)) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    zip.write(Files.readAllBytes(file.toPath()));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }
}
