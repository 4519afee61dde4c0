/*
 * Hides the soft keyboard from the fragment's edit field when the editor reports the send action;
 * other actions pass through untouched.
 */
package in.sunny.styler.ui.shop;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class HideKeyboardOnDoneListener implements TextView.OnEditorActionListener {

    final ShopDetailFragment owner;

    HideKeyboardOnDoneListener(ShopDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            ((InputMethodManager)owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(owner.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Returning false leaves every action unconsumed, so the view's default handling still
        // runs, even after a send.
        return false;
    }
}
