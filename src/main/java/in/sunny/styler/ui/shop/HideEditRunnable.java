/*
 * Posted by the keyboard watcher once the soft keyboard hides, it hides the comment edit bar and
 * shows the bottom bar again, reaching the views through the watcher's fragment.
 */
package in.sunny.styler.ui.shop;

import android.view.View;

import in.sunny.styler.R;

class HideEditRunnable implements Runnable {

    final ShopDetailFragment.KeyboardWatcher owner;

    HideEditRunnable(ShopDetailFragment.KeyboardWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.rootView.findViewById(R.id.layout_edit45).setVisibility(
                View.GONE);
        owner.fragment.rootView.findViewById(R.id.layout_bottom).setVisibility(
                View.VISIBLE);
    }
}
