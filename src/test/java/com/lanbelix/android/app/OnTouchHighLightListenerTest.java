/*
 * Checks that OnTouchHighLightListener recolours a view while it is pressed, restores its colour
 * on cancel or release, and runs the action only on release.
 */
package com.lanbelix.android.app;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanbelix.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnTouchHighLightListenerTest {

    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void highlightsWhileTouchedActsOnlyOnUpAndRestoresTheColour() {
        TextView link = new TextView(RuntimeEnvironment.getApplication());
        link.setId(R.id.about_url);
        link.setTextColor(Color.BLUE);
        final List<View> actions = new ArrayList<>();
        // The id array lists this view's id, and the override records every view the listener acts
        // on.
        link.setOnTouchListener(new OnTouchHighLightListener(RuntimeEnvironment.getApplication(), new int[] {R.id.about_url}) {
            @Override
            protected void doActionWhenTouchUp(View view) {
                actions.add(view);
            }
        });
        int highlight = RuntimeEnvironment.getApplication().getResources().getColor(R.color.text_highlight);

        touch(link, MotionEvent.ACTION_DOWN);
        touch(link, MotionEvent.ACTION_MOVE);
        // DOWN and MOVE keep the highlight colour.
        assertEquals(highlight, link.getCurrentTextColor());
        touch(link, MotionEvent.ACTION_CANCEL);
        // Cancel restores blue without running the action.
        assertEquals(Color.BLUE, link.getCurrentTextColor());
        assertEquals(0, actions.size());

        touch(link, MotionEvent.ACTION_DOWN);
        // A second DOWN while highlighted must not replace the remembered blue with the highlight,
        // or UP would leave the link highlighted; UP then acts exactly once.
        touch(link, MotionEvent.ACTION_DOWN);
        touch(link, MotionEvent.ACTION_UP);
        assertEquals(Color.BLUE, link.getCurrentTextColor());
        assertEquals(1, actions.size());
    }
}
