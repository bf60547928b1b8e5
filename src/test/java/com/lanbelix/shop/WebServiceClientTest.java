/*
 * Tests WebServiceClient.request against a local socket server that drops its first few
 * connections, then answers each with a chosen status and the body OK. Dropped connections are
 * retried as often as the fifth argument allows. An error status is thrown as ApiException at
 * once, and a shared counter records the connections each case used.
 */
package com.lanbelix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class WebServiceClientTest {

    /** Closes the first {@code drops} connections unanswered, then answers each one with the status. */
    private static URL serve(final int drops, final int status, final AtomicInteger connections) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL.
        final ServerSocket server = new ServerSocket(0);
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    try (Socket socket = server.accept()) {
                        socket.getInputStream().read(new byte[4096]);
                        // Counted whether dropped or answered, so the test sees every connection,
                        // including the JDK's own repeats.
                        if (connections.incrementAndGet() > drops) {
                            OutputStream out = socket.getOutputStream();
                            out.write(("HTTP/1.1 " + status + " X\r\nContent-Length: 2\r\nConnection: close\r\n\r\nOK")
                                    .getBytes(StandardCharsets.UTF_8));
                            out.flush();
                        }
                    }
                }
            } catch (Exception e) {
                // the test has ended
            }
        });
        // Daemon, so the endless accept loop does not keep the JVM running after the tests.
        thread.setDaemon(true);
        thread.start();
        return new URL("http://localhost:" + server.getLocalPort() + "/x");
    }

    @Test
    public void retriesFailedConnectionsButNotErrorAnswers() throws Exception {
        // The JDK itself sends a GET again once when its connection is dropped, so each attempt takes two.
        AtomicInteger connections = new AtomicInteger();
        // A retry count of 2 gives three attempts. The first two use four dropped connections, and
        // the third gets the answer on connection five.
        assertEquals("OK", WebServiceClient.request(serve(4, 200, connections), null, 2000, 2000, 2, 0, "UTF-8"));
        assertEquals(5, connections.get());

        AtomicInteger tooFew = new AtomicInteger();
        try {
            // With 1 retry, the two attempts use all four dropped connections and request throws
            // IllegalStateException.
            WebServiceClient.request(serve(4, 200, tooFew), null, 2000, 2000, 1, 0, "UTF-8");
            fail();
        } catch (IllegalStateException expected) {
            assertEquals(4, tooFew.get());
        }

        AtomicInteger notFound = new AtomicInteger();
        try {
            // A 404 is not retried: one connection, then ApiException.
            WebServiceClient.request(serve(0, 404, notFound), null, 2000, 2000, 2, 0, "UTF-8");
            fail();
        } catch (ApiException expected) {
            assertEquals(1, notFound.get());
        }
    }
}
