// Stand-in for the IM SDK (io.rong, 2.x API), written for this app's calls; see README "Stand-ins".
package io.rong.imkit.widget;

import android.support.v4.app.DialogFragment;

/**
 * A confirm dialog; its two buttons report to an AlterDialogBtnListener.
 */
public class AlterDialogFragment extends DialogFragment {

    public interface AlterDialogBtnListener {
        void onDialogNegativeClick(AlterDialogFragment dialog);

        void onDialogPositiveClick(AlterDialogFragment dialog);
    }
}
