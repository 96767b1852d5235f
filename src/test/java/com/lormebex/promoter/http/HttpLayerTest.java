/*
 * Tests the SDK's HTTP layer, without Android, against a com.sun.net.httpserver server on a free
 * port of 127.0.0.1. The handler stores the last exchange and its body in fields, then answers by
 * the end of the path: "text" gets plain text, "gzip" gets a gzip-encoded reply, and any other
 * path gets JSON that echoes the request body. Tests build requests with JsonRequestBuilder or
 * call HttpExecutor directly, then check what arrived and how the reply was parsed. A closed port
 * and a raw socket cover connection failures and exact reply header names.
 */
package com.lormebex.promoter.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The HTTP layer against a server on 127.0.0.1 that records each request and answers by path. */
public class HttpLayerTest {
    private HttpServer server;
    private String base;
    /**
     * The handler writes these for each request. They are read after execute returns, so they
     * describe the latest request.
     */
    private HttpExchange seen;
    private String seenBody;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen = exchange;
            seenBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // JSONObject.quote escapes the body, so the echo is valid JSON whatever the body
            // holds.
            byte[] reply = (path.endsWith("text") ? "not json" : "{\"echo\":" + JSONObject.quote(seenBody) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            if (path.endsWith("gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                // Closing the stream before toByteArray writes the gzip trailer; without it the
                // reply would be cut short.
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(reply);
                }
                reply = zipped.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            // The length sent is that of the compressed bytes.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Sets JsonRequestBuilder's static base URL to this server; tests that need another target
        // overwrite it.
        JsonRequestBuilder.baseUrl = base;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * All values of the header, in the order they arrived; Headers looks names up without regard
     * to case.
     */
    private List<String> header(String name) {
        return seen.getRequestHeaders().get(name);
    }

    @Test
    public void executePostsTheFormBodyAndEveryHeader() throws Exception {
        Date since = new Date(0);
        // "1 2" is form-encoded as 1+2, and a null value is sent as an empty one, giving a=1+2&b=.
        RequestBuilder builder = JsonRequestBuilder.create().path("form").query("a", "1 2").query("b", null);
        builder.addAccept("text/plain");
        builder.setContentType(ContentType.FORM_URLENCODED);
        builder.addAcceptLanguage("en", "zh");
        builder.setContentLanguage("en");
        // As the asserts below show, the true flags send If-None-Match and If-Unmodified-Since.
        // Date(0) is the epoch, formatted as an HTTP date in GMT.
        builder.setIfMatch("e1", true);
        builder.setIfModifiedSince(since, true);
        builder.addCookie(new BasicClientCookie("k", "v"));
        // Two values for one name give two userId header lines, u1 and 7.
        ApiResponse response = builder.addHeader("userId", "u1", 7).execute();

        // The default method is POST, and the query params move into the body, so the URI carries
        // only the path.
        assertEquals("POST", seen.getRequestMethod());
        assertEquals("/form", seen.getRequestURI().toString());
        assertEquals("a=1+2&b=", seenBody);
        assertEquals(Arrays.asList("application/x-www-form-urlencoded"), header("Content-Type"));
        // application/json comes first, ahead of the added text/plain, so the JSON builder sends
        // it without being asked.
        assertEquals(Arrays.asList("application/json", "text/plain"), header("Accept"));
        assertEquals(Arrays.asList("gzip"), header("Accept-Encoding"));
        assertEquals(Arrays.asList("en", "zh"), header("Accept-Language"));
        assertEquals(Arrays.asList("e1"), header("If-None-Match"));
        assertEquals(Arrays.asList("Thu, 01 Jan 1970 00:00:00 GMT"), header("If-Unmodified-Since"));
        assertEquals(Arrays.asList("k=v"), header("Cookie"));
        assertEquals(Arrays.asList("u1", "7"), header("userId"));
        assertEquals("a=1+2&b=", ((JSONObject) response.getData()).getString("echo"));
        assertEquals("{\"echo\":\"a=1+2&b=\"}", response.getText());
        assertEquals(200, ((ApiResponseImpl) response).getStatusCode());
    }

    @Test
    public void jsonBodyAndGzipReply() {
        // With JsonRequestBody the param is sent as {"a":1}. The server echoes it back gzipped,
        // and the reply is decoded before it is parsed.
        RequestBuilder builder = JsonRequestBuilder.create().path("gzip").query("a", 1);
        builder.setRequestBody(new JsonRequestBody());
        JSONObject reply = (JSONObject) builder.execute().getData();

        assertEquals("/gzip", seen.getRequestURI().toString());
        assertEquals("{\"a\":1}", reply.optString("echo"));
    }

    @Test
    public void replyThatIsNotJsonIsKeptAsText() {
        ApiResponse json = JsonRequestBuilder.create().path("text").execute();
        // The JSON parser gives null data for a body that is not JSON, while getText still holds
        // the raw text.
        assertNull(json.getData());
        assertEquals("not json", json.getText());

        RequestBuilder builder = JsonRequestBuilder.create().path("text");
        builder.setResponseParser(new TextResponseParser());
        assertEquals("not json", builder.execute().getData());
    }

    @Test
    public void everyMethodPutsTheParamsWhereItSendsThem() {
        // Runs each method. Only POST and PUT carry the params as a form body; the others put them
        // in the query string.
        for (HttpMethod method : HttpMethod.values()) {
            // A new RequestData for each method, so params never pile up across iterations.
            RequestData request = new RequestData(java.net.URI.create(base));
            request.addPathSegment("m");
            request.addQueryParam("q", "x y");
            ApiResponseImpl response = (ApiResponseImpl) new HttpExecutor().execute(request, method,
                    new HeaderMap(), new FormRequestBody(), new TextResponseParser());

            assertEquals(method.name(), seen.getRequestMethod());
            boolean inBody = method == HttpMethod.POST || method == HttpMethod.PUT;
            assertEquals(method.name(), inBody ? "/m" : "/m?q=x+y", seen.getRequestURI().toString());
            assertEquals(method.name(), inBody ? "q=x+y" : "", seenBody);
            assertEquals(200, response.getStatusCode());
        }
    }

    @Test
    public void refusedConnectionGivesTheIoErrorCode() throws Exception {
        int closedPort;
        // Binds a free port and closes it again, so a connection there is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        JsonRequestBuilder.baseUrl = "http://127.0.0.1:" + closedPort;
        ApiResponseImpl response = (ApiResponseImpl) JsonRequestBuilder.create().path("x").execute();

        // The test name takes -200 as the I/O error sub code. Without a reply there is no status,
        // data or raw text.
        assertEquals(-200, response.getSubCode());
        assertEquals(0, response.getStatusCode());
        assertNull(response.getData());
        assertNull(response.getText());
    }

    @Test
    public void replyHeadersAreReadByTheirExactNames() throws Exception {
        // A raw reply, since com.sun.net.httpserver rewrites header names such as ETag.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            // Reads the request one byte at a time, up to the blank line that ends its headers,
            // then writes a fixed reply.
            Thread replier = new Thread(() -> {
                try (Socket client = socket.accept()) {
                    InputStream in = client.getInputStream();
                    String request = "";
                    while (!request.endsWith("\r\n\r\n")) {
                        request += (char) in.read();
                    }
                    OutputStream out = client.getOutputStream();
                    // Connection: close and Content-Length 2 let the client read exactly the {}
                    // body. Two Set-Cookie lines test a header that has more than one value.
                    out.write(("HTTP/1.1 201 Created\r\nContent-Type: text/json\r\nETag: \"v2\"\r\n"
                            + "Cache-Expires: 120\r\nSet-Cookie: a=1\r\nSet-Cookie: b=2\r\n"
                            + "Content-Length: 2\r\nConnection: close\r\n\r\n{}").getBytes(StandardCharsets.US_ASCII));
                } catch (Exception ignored) {
                }
            });
            replier.start();
            JsonRequestBuilder.baseUrl = "http://127.0.0.1:" + socket.getLocalPort();
            ApiResponseImpl response = (ApiResponseImpl) JsonRequestBuilder.create().path("h").execute();
            // Waits for the replier thread, so the socket closes only after it has answered.
            replier.join();

            assertEquals(201, response.getStatusCode());
            assertEquals("text/json", response.getContentType());
            assertEquals("\"v2\"", response.getEtag());
            // Cache-Expires 120 comes back as 120000, the seconds turned into milliseconds.
            assertEquals(120000, response.getCacheExpires());
            assertEquals(Arrays.asList("a=1", "b=2"), response.getHeaders().get("Set-Cookie"));
            // getSetCookie gives the first of the two Set-Cookie values.
            assertEquals("a=1", response.getSetCookie());
            // A missing Location gives an empty string, not null.
            assertEquals("", response.getLocation());
        }
    }
}
