/*
 * Shows and hides one reused LoadingDialog through a FragmentManager. The showing flag stops a
 * second add while the dialog is on screen. show and dismiss are synchronized, so the flag and the
 * fragment transactions change together. Before the same fragment is added again, reflection
 * resets DialogFragment's mDismissed and mShownByMe fields, as DialogFragment.show itself would.
 */
package com.torsatro.qcfx.sdk.support;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.torsatro.qcfx.sdk.widget.LoadingDialog;

import java.lang.reflect.Field;

public class LoadingController {

    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is first loaded, and class
     * initialization runs once.
     */
    public static class SingletonHolder {
        public static LoadingController INSTANCE = new LoadingController();
    }

    public boolean showing;
    public LoadingDialog dialog;

    public LoadingController() {
        ensureDialog();
    }

    public synchronized void dismiss() {
        if (dialog == null) {
            return;
        }

        // Dismissal happens only if show set the flag, and it is allowed even after the activity's
        // state has been saved.
        if (showing) {
            dialog.dismissAllowingStateLoss();
            showing = false;
        }
    }

    public synchronized void show(FragmentManager fm) {
        if (fm == null || dialog == null) {
            return;
        }

        if (showing) {
            return;
        }

        try {
            Field mDismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(dialog, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field mShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(dialog, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "loadingDialog");
        // Unlike commit, commitAllowingStateLoss does not throw when the activity has already
        // saved its state.
        ft.commitAllowingStateLoss();

        showing = true;
    }

    public void ensureDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog();
        }
    }
}
