package com.lanbelix.android.app;

import android.support.v4.app.DialogFragment;

/**
 * アプリのダイアログの基底クラス.
 */
public abstract class AbstractDialogFragment extends DialogFragment {
}
