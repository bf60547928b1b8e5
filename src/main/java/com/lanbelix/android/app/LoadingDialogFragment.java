/*
 * Shows a spinner progress dialog with a given message, and can finish the host activity when the
 * user cancels it. The static show method packs the message and the finish flag into the fragment
 * arguments. onCreateDialog and onCancel read them back from there, so both values survive the
 * fragment being recreated.
 */
package com.lanbelix.android.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

public class LoadingDialogFragment extends AbstractDialogFragment {

  private static final String MESSAGE_PARAM_NAME = "message";
  private static final String ACTIVITY_FINISH_WHEN_CANCEL = "activity_finish_when_cancel";

  /**
   * The dialog is attached to the given fragment's FragmentManager under tag, which identifies it
   * there.
   */
  public static void show(Fragment fragment, String tag, String message, boolean activityFinishWhenCancel) {
    DialogFragment dialogFragment = (DialogFragment) Fragment.instantiate(fragment.getActivity().getApplicationContext(),
        LoadingDialogFragment.class.getName());
    Bundle args = new Bundle();
    args.putString(MESSAGE_PARAM_NAME, message);
    args.putBoolean(ACTIVITY_FINISH_WHEN_CANCEL, activityFinishWhenCancel);
    dialogFragment.setArguments(args);
    dialogFragment.show(fragment.getFragmentManager(), tag);
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);

    if (getArguments().getBoolean(ACTIVITY_FINISH_WHEN_CANCEL)) {
      getActivity().finish();
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    super.onCreateDialog(savedInstanceState);

    ProgressDialog progressDialog = new ProgressDialog(getActivity());
    progressDialog.setIndeterminate(false);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setMessage(getArguments().getString(MESSAGE_PARAM_NAME));

    return progressDialog;
  }

}
