/*
 * A ProgressDialog that also accepts a string resource id for its message.
 */
package in.sunny.styler.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner with a message, shown while a request runs.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setMessage(int resId) {
        // Resolves the id through the dialog's context.
        setMessage(getContext().getString(resId));
    }
}
