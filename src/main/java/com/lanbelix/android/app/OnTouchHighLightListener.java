/*
 * Touch listener that recolors chosen TextViews inside the touched view while a finger is down,
 * and runs a subclass action on release. The first ACTION_DOWN records each TextView's colors, and
 * highlight then sets them to the text_highlight color. revert restores the recorded colors on
 * release or on any other action that is not a move. The static addUnderline underlines the whole
 * text of a TextView.
 */
package com.lanbelix.android.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanbelix.android.R;

/**
 * タッチしたときにハイライト表示するOnTouchListener.
 */
public abstract class OnTouchHighLightListener implements View.OnTouchListener {

    /**
     * Filled lazily on the first press, one entry per id in resIds; later views reuse the colors
     * captured from the first view touched.
     */
    private ColorStateList[] defaultColors;

    private int[] resIds;

    private Context context;

    public OnTouchHighLightListener(Context context, int[] resIds) {
        this.context = context;
        this.resIds = resIds.clone();
        this.defaultColors = new ColorStateList[resIds.length];
    }

    public static void addUnderline(TextView view) {
        Spannable sp = Spannable.Factory.getInstance().newSpannable(view.getText());
        UnderlineSpan underline = new UnderlineSpan();
        int length = view.getText().length();
        sp.setSpan(underline, 0, length, sp.getSpanFlags(underline));
        view.setText(sp, TextView.BufferType.SPANNABLE);
    }

    protected abstract void doActionWhenTouchUp(View view);

    private void highlight(View view) {
        for (int i = 0; i < this.resIds.length; i++) {
            ((TextView) view.findViewById(this.resIds[i])).setTextColor(this.context.getResources().getColor(R.color.text_highlight));
        }

    }

    private void revert(View view) {
        for (int i = 0; i < this.resIds.length; i++) {
            ((TextView) view.findViewById(this.resIds[i])).setTextColor(this.defaultColors[i]);
        }

    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // defaultColors[0] acts as the flag that colors were captured, so resIds needs at
            // least one id.
            if (this.defaultColors[0] == null) {
                for (int i = 0; i < this.resIds.length; i++) {
                    this.defaultColors[i] = ((TextView) view.findViewById(this.resIds[i])).getTextColors();
                }
            }

            highlight(view);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            doActionWhenTouchUp(view);
            revert(view);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //do nothing
        } else {
            revert(view);
        }

        // Returning true consumes the whole gesture, so the view's own click handling does not
        // run.
        return true;
    }

}
