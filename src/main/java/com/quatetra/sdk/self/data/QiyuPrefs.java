/*
 * Writes the login_edit flag into the app-private qiyu_prefs SharedPreferences file.
 */
package com.quatetra.sdk.self.data;

import android.content.Context;

public class QiyuPrefs {
    private static final String PREFS = "qiyu_prefs";

    /**
     * Records that the player left through logout, so the next sign-in is the player's choice.
     */
    public static void setLoginEdit(Context context, boolean loginEdit) {
        // apply writes to disk in the background but updates the in-memory copy at once, so a read
        // straight after sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("login_edit", loginEdit).apply();
    }
}
