package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for every web host the game's code names (patch files, cache downloads, portal data,
 * images, the sign-in and account-link APIs, guild emblems), which cannot be reached here. One
 * small HTTPS server on 127.0.0.1:443; the hosts file stubs/hosts points those names at this
 * machine and the build's key store is both its key and the JVM's trust store (see pom.xml).
 * <p>
 * GET serves stubs/web/&lt;host&gt;/&lt;path&gt; as a file (404 for what is absent). POST is answered by
 * the handler registered for "&lt;host&gt;/&lt;path&gt;" ({@link #POSTS}), else 404.
 */
public final class WebStandIn
{
    /** Answers one POST: the request body and headers in, the reply out (null = 404). */
    public interface PostHandler
    {
        Reply answer(byte[] body, Map<String, String> headers) throws IOException;
    }

    /** A reply: HTTP status, content type and body. */
    public static final class Reply
    {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body)
        {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** POST handlers by "host/path" (path without the query). */
    public static final Map<String, PostHandler> POSTS = new HashMap<>();

    static
    {
        POSTS.put("play.emblem-host.example/emblem/download", EmblemHost::download);
        AccountsStandIn.register(POSTS);
    }

    private static HttpsServer server;

    private WebStandIn()
    {
    }

    /** The folder the stand-in serves: stubs/web (the build names stubs/ as stubs.dir). */
    public static File root()
    {
        return new File(System.getProperty("stubs.dir", "stubs"), "web");
    }

    /** Starts the server once; waits while another process on this machine holds the port. */
    public static synchronized void start() throws Exception
    {
        if (server != null) return;
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore")))
        {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        for (long until = System.currentTimeMillis() + 300000L; ; )
        {
            try
            {
                server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                break;
            }
            catch (BindException busy)
            {
                if (System.currentTimeMillis() > until) throw busy;
                Thread.sleep(500L);
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", WebStandIn::handle);
        server.start();
    }

    /** Stops the server and frees the port. */
    public static synchronized void stop()
    {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange ex) throws IOException
    {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        Reply reply = null;
        try
        {
            if ("POST".equals(ex.getRequestMethod()))
            {
                PostHandler h = POSTS.get(host + path);
                if (h != null)
                {
                    Map<String, String> headers = new HashMap<>();
                    for (String name : ex.getRequestHeaders().keySet())
                        headers.put(name.toLowerCase(), ex.getRequestHeaders().getFirst(name));
                    reply = h.answer(readAll(ex.getRequestBody()), headers);
                }
            }
            else
            {
                File f = new File(new File(root(), host), path);
                if (f.isFile() && f.getCanonicalPath().startsWith(root().getCanonicalPath()))
                    reply = new Reply(200, "application/octet-stream", Files.readAllBytes(f.toPath()));
            }
        }
        catch (IOException e)
        {
            reply = new Reply(500, "text/plain", e.toString().getBytes("UTF-8"));
        }
        if (reply == null) reply = new Reply(404, "text/plain", "not found".getBytes("UTF-8"));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(reply.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Reads the text fields of a multipart/form-data body (ISO-8859-1). */
    static Map<String, String> formFields(byte[] body, String contentType)
    {
        Map<String, String> out = new HashMap<>();
        String boundary = "--" + contentType.replaceFirst(".*boundary=", "").replace("\"", "");
        for (String part : new String(body, java.nio.charset.StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary)))
        {
            int named = part.indexOf("name=\"");
            int gap = part.indexOf("\r\n\r\n");
            if (named < 0 || gap < 0) continue;
            String name = part.substring(named + 6, part.indexOf('"', named + 6));
            out.put(name, part.substring(gap + 4).replaceFirst("\r\n$", ""));
        }
        return out;
    }

    /** The guild-emblem host: answers the image it holds for the asked guild, or 404. */
    static final class EmblemHost
    {
        static Reply download(byte[] body, Map<String, String> headers) throws IOException
        {
            String guild = formFields(body, headers.getOrDefault("content-type", "")).get("GDID");
            File f = new File(root(), "play.emblem-host.example/emblem/" + guild + ".png");
            return guild != null && f.isFile()
                    ? new Reply(200, "image/png", Files.readAllBytes(f.toPath())) : null;
        }
    }
}
