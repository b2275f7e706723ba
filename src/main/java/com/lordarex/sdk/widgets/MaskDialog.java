/*
 * Dialog whose only content is a spinning ProgressBar; a theme id of 0 uses the context's default
 * dialog theme.
 */
package com.lordarex.sdk.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class MaskDialog extends Dialog {

    public MaskDialog(Context ctx) {
        this(ctx, 0);
    }

    public MaskDialog(Context ctx, int themeId) {
        super(ctx, themeId);
        setContentView(new ProgressBar(ctx));
    }
}
