/*
 * Sends one error report and one warning through AndroidApiClient and waits until the local server
 * has logged both. Each log line must carry its level, accepted=true, the app version and the
 * message, which for the error is the exception's toString.
 */
package com.lanbelix.android.search;

import static org.junit.Assert.assertTrue;

import com.lanbelix.android.TestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import searchserver.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class AndroidApiClientTest {

    @Test
    public void crashAndWarningReportsReachTheServerLogWithAnAcceptedKey() {
        final SearchServer server = TestSupport.server();
        AndroidApiClient client = AndroidApiClient.create(getClass(), RuntimeEnvironment.getApplication());
        client.error(new IllegalStateException("crashed here"));
        client.warn("tracker failed to load.");
        // Polls until two entries have arrived, since the reports are not logged by the time the
        // calls return.
        TestSupport.waitFor(() -> server.getLogEntries().size() == 2);
        String log = String.join("\n", (List<String>) server.getLogEntries());
        assertTrue(log, log.contains("level=ERROR accepted=true app.version=1.0 message=java.lang.IllegalStateException: crashed here"));
        assertTrue(log, log.contains("level=WARN accepted=true app.version=1.0 message=tracker failed to load."));
    }
}
