package com.lanbelix.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanbelix.android.app.SearchFormActivity;
import com.lanbelix.android.app.SearchResultsActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import searchserver.SearchServer;

/**
 * Test helpers: the search server's replacement, and waiting for the app's background tasks.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the search server's replacement (once) on the port the app's settings name, with its default config. */
    public static SearchServer server() {
        SearchServer server = SearchServer.start(SearchServer.DEFAULT_PORT);
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds, letting background tasks finish (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Presses the launcher's search button and opens the results screen it starts. */
    public static SearchResultsActivity searchFromLauncher() {
        SearchFormActivity form = Robolectric.buildActivity(SearchFormActivity.class).setup().get();
        form.findViewById(R.id.search_button).performClick();
        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        waitFor(() -> true);
        return results;
    }
}
