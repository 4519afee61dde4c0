// Stand-in for the IM SDK (io.rong, 2.x API), written for this app's calls; see README "Stand-ins".
package io.rong.imkit.fragment;

import android.support.v4.app.Fragment;

import io.rong.imkit.RongIM;

/**
 * Reloads its list (run) whenever it shows and whenever user info changes while it shows.
 */
abstract class ObservingFragment extends Fragment implements Runnable {

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addObserver(this);
        run();
    }

    @Override
    public void onPause() {
        RongIM.getInstance().removeObserver(this);
        super.onPause();
    }
}
