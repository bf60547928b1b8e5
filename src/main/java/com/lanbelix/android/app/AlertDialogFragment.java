/*
 * Shows a one-button alert with a title and message, optionally finishing the hosting activity
 * when that button is pressed. The static show overloads pack the title, message and finish flag
 * into the fragment's arguments and show it with the class name as its tag. onCreateDialog reads
 * them back from those arguments, which the fragment framework keeps when the dialog is recreated,
 * for example after rotation.
 */
package com.lanbelix.android.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanbelix.android.R;

/**
 * 汎用アラートダイアログ。
 * 
 */
public class AlertDialogFragment extends AbstractDialogFragment {

    /**
     * Argument keys shared by show and onCreateDialog; changing one side alone loses the value.
     */
    private static final String MESSAGE_PARAM_NAME = "message";
    private static final String TITLE_PARAM_NAME = "title";
    private static final String ACTIVITY_FINISH_AFTER_CLOSE = "activityFinishAfterClose";

    /**
     * ダイアログを表示する。
     * 
     * @param context
     *            Context
     * @param manager
     *            FragmentManager
     * @param title
     *            タイトル
     * @param message
     *            メッセージ
     */
    public static void show(final Context context, final FragmentManager manager, final String title,
            final String message) {
        // Defaults to leaving the activity open after the dialog closes.
        show(context, manager, title, message, false);
    }

    /**
     * ダイアログを閉じた際にActivityを終了する事もできる。
     * 
     * @param context
     *            Context
     * @param manager
     *            FragmentManager
     * @param title
     *            タイトル
     * @param message
     *            メッセージ
     * @param activityFinishAfterClose
     *            trueを指定すると、ダイアログ閉じた後にActivityが終了する。
     */
    public static void show(final Context context, final FragmentManager manager, final String title,
            final String message, final boolean activityFinishAfterClose) {

        // Fragment.instantiate builds the fragment through its no-argument constructor, so all
        // data goes in through arguments rather than fields.
        DialogFragment dialog = (DialogFragment) AlertDialogFragment.instantiate(context,
                AlertDialogFragment.class.getName());
        Bundle arguments = new Bundle();
        arguments.putString(TITLE_PARAM_NAME, title);
        arguments.putString(MESSAGE_PARAM_NAME, message);
        arguments.putBoolean(ACTIVITY_FINISH_AFTER_CLOSE, activityFinishAfterClose);

        dialog.setArguments(arguments);
        dialog.show(manager, AlertDialogFragment.class.getName());
    }

    public static void show(final Fragment fragment, final String title, final String message) {
        show(fragment, title, message, false);
    }

    /**
     * ダイアログを閉じた際にActivityを終了する事もできる。
     * 
     * @param fragment
     *            Fragment
     * @param title
     *            タイトル
     * @param message
     *            メッセージ
     * @param activityFinishAfterClose
     *            trueを指定すると、ダイアログ閉じた後にActivityが終了する。
     */
    public static void show(final Fragment fragment, final String title, final String message,
            final boolean activityFinishAfterClose) {

        // Uses the fragment's activity and fragment manager, so the fragment must be attached to
        // an activity when this is called.
        AlertDialogFragment.show(fragment.getActivity().getApplicationContext(), fragment.getFragmentManager(), title,
                message, activityFinishAfterClose);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Copied into a final local so the click listener can capture it.
        final boolean activityFinishAfterClose = getArguments().getBoolean(ACTIVITY_FINISH_AFTER_CLOSE);

        builder.setTitle(getArguments().getString(TITLE_PARAM_NAME));
        builder.setMessage(getArguments().getString(MESSAGE_PARAM_NAME));
        builder.setNeutralButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                // getActivity() is resolved at click time, so it finishes whichever activity hosts
                // the dialog then, including a recreated one.
                if (activityFinishAfterClose) {
                    getActivity().finish();
                }
            }
        });

        return builder.create();
    }
}
