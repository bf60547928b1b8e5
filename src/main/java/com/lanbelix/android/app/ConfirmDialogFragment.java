/*
 * Asks a yes/no question and reports a yes back to the fragment that asked. show requires that
 * fragment to implement OnClickNeutralButton, stores the title and message as arguments, and
 * registers the fragment as target with REQUEST_CODE. The yes button later casts getTargetFragment
 * back to that interface and calls it before dismissing; the no button only dismisses.
 */
package com.lanbelix.android.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.lanbelix.android.R;

/**
 * 汎用確認ダイアログ。
 * 
 */
public class ConfirmDialogFragment extends AbstractDialogFragment {

    private static final String MESSAGE_PARAM_NAME = "message";
    private static final String TITLE_PARAM_NAME = "title";

    /** OKボタン押下時のリクエストコード. */
    public static final int REQUEST_CODE = 53123509;

    /**
     * ダイアログを表示する。
     * 
     * @param fragment
     *            Fragment
     * @param tag
     *            tag
     * @param title
     *            タイトル
     * @param message
     *            メッセージ
     */
    public static void show(final Fragment fragment, final String tag, final String title, final String message) {
        // Checked up front, so a fragment without the callback fails here with
        // IllegalArgumentException rather than with a ClassCastException when yes is pressed.
        if (!OnClickNeutralButton.class.isInstance(fragment)) {
            throw new IllegalArgumentException("fragment must implements " + OnClickNeutralButton.class);
        }

        DialogFragment dialog = (DialogFragment) ConfirmDialogFragment.instantiate(fragment.getActivity()
                .getApplicationContext(), ConfirmDialogFragment.class.getName());
        Bundle arguments = new Bundle();
        arguments.putString(TITLE_PARAM_NAME, title);
        arguments.putString(MESSAGE_PARAM_NAME, message);

        dialog.setArguments(arguments);
        // The fragment manager keeps the target link, so the callback reaches the fragment even
        // after both are recreated.
        dialog.setTargetFragment(fragment, REQUEST_CODE);
        // The caller chooses the tag that identifies this dialog in the fragment manager.
        dialog.show(fragment.getFragmentManager(), tag);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getArguments().getString(TITLE_PARAM_NAME));
        builder.setMessage(getArguments().getString(MESSAGE_PARAM_NAME));
        // Labelled with R.string.yes; the target's callback runs first, and the dialog is
        // dismissed after it returns.
        builder.setNeutralButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                ((OnClickNeutralButton) getTargetFragment()).onClickNeutralButton(dialog, which);
                dialog.dismiss();
            }
        });
        // The no button notifies nobody; the target hears only about a yes.
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    /**
     * ボタン押下イベントリスナ。
     *
     */
    public static interface OnClickNeutralButton {
        /**
         * OKボタン押下時。
         * 
         * @param dialog
         *            DialogInterface
         * @param which
         *            which
         */
        void onClickNeutralButton(DialogInterface dialog, int which);
    }
}
