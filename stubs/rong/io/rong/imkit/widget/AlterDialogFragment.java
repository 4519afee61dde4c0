// Stand-in for the IM SDK (io.rong, 2.x API), written for this app's calls; see README "Stand-ins".
package io.rong.imkit.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A confirm dialog with a title, a text and two buttons; the buttons report to an
 * AlterDialogBtnListener.
 */
public class AlterDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    private AlterDialogBtnListener listener;

    public interface AlterDialogBtnListener {
        void onDialogNegativeClick(AlterDialogFragment dialog);

        void onDialogPositiveClick(AlterDialogFragment dialog);
    }

    public static AlterDialogFragment newInstance(String title, String message, String cancel, String confirm) {
        AlterDialogFragment fragment = new AlterDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("cancel", cancel);
        args.putString("confirm", confirm);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnAlterDialogBtnListener(AlterDialogBtnListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity()).setTitle(args.getString("title")).setMessage(args.getString("message"))
                .setNegativeButton(args.getString("cancel"), this).setPositiveButton(args.getString("confirm"), this).create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener == null) {
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            listener.onDialogPositiveClick(this);
        } else {
            listener.onDialogNegativeClick(this);
        }
    }
}
