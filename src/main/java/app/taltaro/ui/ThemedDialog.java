/*
 * Plain Dialog built with an explicit theme resource.
 */
package app.taltaro.ui;

import android.app.Dialog;
import android.content.Context;

public final class ThemedDialog extends Dialog {
    public ThemedDialog(Context context, int theme) {
        super(context, theme);
    }
}
