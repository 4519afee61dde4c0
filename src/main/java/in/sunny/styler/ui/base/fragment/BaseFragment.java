/*
 * Shared base for fragments that receive API callbacks, tying a LoadingDialog to the request
 * lifecycle: onLoaded shows it, onSuccess dismisses it, and onError dismisses it after a generic
 * error toast. The dialog is built in onActivityCreated, so callbacks that arrive earlier find it
 * null and skip it.
 */
package in.sunny.styler.ui.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.sunny.styler.R;
import in.sunny.styler.api.http.ApiListener;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.widget.dialog.LoadingDialog;

public abstract class BaseFragment extends Fragment implements ApiListener {
    protected LoadingDialog progressDialog;

    @Override
    public void onLoaded(ApiResponse response) {
        // Shown only when the response reports isUseCache(); other loads show no dialog here.
        if (response.isUseCache() && progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void onError(ApiResponse response) {
        AppHelper.showNoIconToast(getActivity(), R.string.msg_error);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(ApiResponse response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressDialog = new LoadingDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
