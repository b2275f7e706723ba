/*
 * The constructor builds a confirm-exit dialog with a message and a cancel button that only closes
 * it. show adds the exit button, wired to the given listener, and displays the dialog.
 */
package com.lordarex.sdk.widgets;

import android.app.Activity;
import android.app.AlertDialog;

import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.listener.ISDKExitListener;

public class ExitDialog {

    private final AlertDialog.Builder builder;

    public ExitDialog(Activity activity, int themeId) {
        builder = new AlertDialog.Builder(activity, themeId)
                .setMessage(ResourceUtils.getResourceID(activity, "R.string.x_exit_message"))
                .setNegativeButton(ResourceUtils.getResourceID(activity, "R.string.x_cancel"), null);
    }

    public void show(ISDKExitListener listener) {
        // The positive button is set again on every show, so each call uses the listener passed to
        // it.
        builder.setPositiveButton(ResourceUtils.getResourceID(builder.getContext(), "R.string.x_exit"),
                (dialog, which) -> listener.onExit()).show();
    }
}
