/*
 * Tests HttpUtils against a local HttpServer on a free loopback port, started before each test and
 * stopped after it. /file serves 10000 bytes of a repeating 0 to 255 pattern, so downloads can be
 * checked byte for byte. /echo returns the request's method, Content-Type and body, so the headers
 * sent by GET and POST can be asserted. A path with no context gets the server's 404.
 */
package com.syrotro.gcloud.msdk.popup.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private final byte[] file = new byte[10000];

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port; uri() reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", ex -> reply(ex, 200, file));
        // answers with the method, the content type and the body it was sent
        server.createContext("/echo", ex -> reply(ex, 200, (ex.getRequestMethod() + " "
                + ex.getRequestHeaders().getFirst("Content-Type") + " "
                + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)));
        server.start();
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        // Sending the exact length lets the client read the body to its end; a length of 0 would
        // make the server send it in chunks.
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Uri uri(String path) {
        return Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    @Test
    public void downloadFileInEachForm() throws IOException {
        File dir = new File(tmp.getRoot(), "a/b");
        // Each of the three overloads (folder plus name, File, path string) must create the
        // missing folders a/b and write the whole file.
        assertTrue(HttpUtils.downloadFile(uri("/file"), dir.getPath(), "one.bin"));
        assertTrue(HttpUtils.downloadFile(uri("/file"), new File(dir, "two.bin")));
        assertTrue(HttpUtils.downloadFile(uri("/file"), new File(dir, "three.bin").getPath()));
        for (String name : new String[] {"one.bin", "two.bin", "three.bin"}) {
            assertArrayEquals(file, Files.readAllBytes(new File(dir, name).toPath()));
        }
        assertEquals(3, dir.list().length);

        // A null Uri, an empty folder or an empty name fails without writing anything, and a 404
        // leaves no file behind, so the folder still holds exactly three files.
        assertFalse(HttpUtils.downloadFile(null, dir.getPath(), "x"));
        assertFalse(HttpUtils.downloadFile(uri("/file"), "", "x"));
        assertFalse(HttpUtils.downloadFile(uri("/file"), dir.getPath(), ""));
        assertFalse(HttpUtils.downloadFile(uri("/missing"), dir.getPath(), "x"));
        assertEquals(3, dir.list().length);
    }

    @Test
    public void getAndPostReturnStatusAndBody() {
        HttpUtils.Response get = HttpUtils.doGet(uri("/echo"));
        assertEquals(HttpUtils.Response.HTTP_OK, get.status);
        // A GET sends no Content-Type and an empty body, so the echo reads "GET null ".
        assertEquals("GET null ", get.content);

        HttpUtils.Response post = HttpUtils.doPost(uri("/echo"), "{\"k\":\"v\"}");
        assertEquals(HttpUtils.Response.HTTP_OK, post.status);
        // POST sends its body as JSON with a UTF-8 charset.
        assertEquals("POST application/json;charset=utf-8 {\"k\":\"v\"}", post.content);
    }

    @Test
    public void errorAnswersKeepTheirStatusAndIoErrorsGiveMinusOne() {
        // Error statuses come back unchanged rather than being turned into the IO error code.
        assertEquals(404, HttpUtils.doGet(uri("/missing")).status);
        assertEquals(404, HttpUtils.doPost(uri("/missing"), "{}").status);
        server.stop(0);
        // With the server stopped the connection itself fails, and only then does doGet give
        // HTTP_STATE_CODE_IO_ERROR.
        assertEquals(HttpUtils.HTTP_STATE_CODE_IO_ERROR, HttpUtils.doGet(uri("/echo")).status);
    }
}
