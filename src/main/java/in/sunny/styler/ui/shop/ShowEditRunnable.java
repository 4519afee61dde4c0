/*
 * Posted by the keyboard watcher once the soft keyboard shows, it shows the comment edit bar and
 * hides the bottom bar, mirroring the hide runnable.
 */
package in.sunny.styler.ui.shop;

import android.view.View;

import in.sunny.styler.R;

class ShowEditRunnable implements Runnable {

    final ShopDetailFragment.KeyboardWatcher owner;

    ShowEditRunnable(ShopDetailFragment.KeyboardWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.rootView.findViewById(R.id.layout_edit45).setVisibility(
                View.VISIBLE);
        owner.fragment.rootView.findViewById(R.id.layout_bottom).setVisibility(
                View.GONE);
    }
}
