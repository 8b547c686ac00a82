/*
 * Stand-in for the app's web service (service_mobile.asmx), which can't be had here. A small SOAP 1.1 server on
 * localhost: it parses the SOAP body, dispatches on the method element's name, keeps its data in memory (seeded from
 * stubs/service/data.json) and serves the files it stores (seeded from stubs/service/files/, plus what is uploaded).
 * Each module's methods are registered by one class of this package.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class StandInService {

    /** One web method: its arguments by name, in the order sent; returns the result text, or null for none. */
    public interface Method {
        String call(Map<String, String> args) throws Exception;
    }

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static StandInService shared;

    public final Data data;
    private final Path root;
    private final HttpServer server;
    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public StandInService(Path root, int port) throws IOException {
        this.root = root;
        this.data = new Data(root.resolve("data.json"));
        EntryMethods.register(this);
        RequestDetailMethods.register(this);
        RequestMethods.register(this);
        ItemMethods.register(this);
        AddRequestMethods.register(this);
        AssetMethods.register(this);
        OtherMethods.register(this);
        HomeMethods.register(this);
        CartMethods.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * The service this JVM shares, started on a free port on first use; the app's server setting points at it.
     */
    public static synchronized StandInService shared() throws IOException {
        if (shared == null) {
            shared = new StandInService(Paths.get(System.getProperty("standin.root", "stubs/service")), 0);
            System.setProperty("subway.base_url", shared.baseUrl());
            System.setProperty("subway.help_url", shared.baseUrl() + "About/Index.html");
        }
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void on(String name, Method method) {
        methods.put(name, method);
    }

    /** Back to the seeded data and files. */
    public void reset() throws IOException {
        data.reset();
        files.clear();
    }

    public void putFile(String path, byte[] bytes) {
        files.put(path.startsWith("/") ? path : "/" + path, bytes);
    }

    public byte[] file(String path) throws IOException {
        String key = path.startsWith("/") ? path : "/" + path;
        byte[] bytes = files.get(key);
        if (bytes == null) {
            Path seeded = root.resolve("files").resolve(key.substring(1)).normalize();
            if (seeded.startsWith(root.resolve("files")) && Files.isRegularFile(seeded)) {
                bytes = Files.readAllBytes(seeded);
            }
        }
        return bytes;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                soap(exchange);
            } else {
                String path = URLDecoder.decode(exchange.getRequestURI().toString().split("\\?")[0], "UTF-8").replaceAll("/+", "/");
                byte[] bytes = file(path);
                if (bytes == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, contentType(path), bytes);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void soap(HttpExchange exchange) throws IOException {
        String name = null;
        try {
            Element call = firstElement(body(read(exchange.getRequestBody())));
            name = call.getLocalName();
            Map<String, String> args = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element arg = (Element) n;
                    boolean nil = "true".equals(arg.getAttributeNS(XSI, "null")) || "true".equals(arg.getAttributeNS(XSI, "nil"));
                    args.put(arg.getLocalName(), nil ? null : arg.getTextContent());
                }
            }
            Method method = methods.get(name);
            if (method == null) {
                throw new IllegalArgumentException("Unknown method " + name);
            }
            String result = method.call(args);
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                    .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">")
                    .append("<soap:Body><").append(name).append("Response xmlns=\"http://tempuri.org/\">");
            if (result != null) {
                xml.append('<').append(name).append("Result>").append(escape(result))
                        .append("</").append(name).append("Result>");
            }
            xml.append("</").append(name).append("Response></soap:Body></soap:Envelope>");
            send(exchange, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            String fault = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                    + "<faultcode>soap:Server</faultcode><faultstring>" + escape(name + ": " + e) + "</faultstring>"
                    + "</soap:Fault></soap:Body></soap:Envelope>";
            send(exchange, 500, "text/xml; charset=utf-8", fault.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Element body(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml));
        return (Element) document.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty SOAP Body");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // One request per connection: a kept-alive connection the server drops under the app's parallel calls
        // reached the app as "Connection reset" / "Unexpected end of file", and the screen waited for a reply.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".html") || p.endsWith(".aspx")) return "text/html; charset=utf-8";
        if (p.endsWith(".3gp") || p.endsWith(".mp3") || p.endsWith(".m4a")) return "audio/3gpp";
        return "application/octet-stream";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
