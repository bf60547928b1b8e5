/*
 * Extends the platform dialog preference so that other code can learn how its dialog closed: a
 * listener set through setOnDialogClosedListener gets the positive or negative result after the
 * base class has handled the close.
 */
package com.lanbelix.android.app;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class ConfirmDialogPreference extends DialogPreference {

	public interface OnDialogClosedListener {
		void onClose(boolean positiveResult);
	}

	/**
	 * Null until set; while it is null, closing the dialog notifies nobody.
	 */
	private OnDialogClosedListener onDialogClosedListener;

	public ConfirmDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConfirmDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (onDialogClosedListener != null) {
			onDialogClosedListener.onClose(positiveResult);
		}
	}

	public void setOnDialogClosedListener(OnDialogClosedListener onDialogClosedListener) {
		this.onDialogClosedListener = onDialogClosedListener;
	}

}
