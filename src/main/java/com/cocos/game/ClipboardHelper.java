/*
 * Copies plain text to the system clipboard and reads it back, through one ClipboardManager
 * fetched at construction.
 */
package com.cocos.game;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Plain-text copy and paste over the system clipboard.
 */
public class ClipboardHelper {
    private final ClipboardManager clipboardManager;

    public ClipboardHelper(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void copyText(String content) {
        // The new clip replaces whatever the clipboard held; "text" is only the clip's label.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", content));
    }

    /**
     * Returns "" when the clipboard holds no text.
     */
    public String getCopiedText() {
        ClipData clip = clipboardManager.getPrimaryClip();
        // Only the first item is read; a missing clip, an empty clip, or a first item with no text
        // all end in the same empty result.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
