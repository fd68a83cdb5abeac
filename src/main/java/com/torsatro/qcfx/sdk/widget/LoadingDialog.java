/*
 * Builds a dialog fragment that holds only a progress spinner and has no title bar.
 */
package com.torsatro.qcfx.sdk.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner shown while the frame waits for its server.
 */
public class LoadingDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(getActivity()));
        // Taps outside do not dismiss it. The spinner stays until code dismisses it or the back
        // key cancels the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
