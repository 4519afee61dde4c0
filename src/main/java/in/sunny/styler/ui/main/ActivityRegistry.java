/*
 * register and unregister keep a list of activities in registration order; clearStack finishes
 * each one and then empties the list.
 */
package in.sunny.styler.ui.main;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Every screen that is open, so that all of them can be closed at once.
 */
public class ActivityRegistry {
    private static ActivityRegistry instance = new ActivityRegistry();
    private final List<Activity> activities = new LinkedList<Activity>();

    public static ActivityRegistry getInstance() {
        return instance;
    }

    public void register(Activity activity) {
        activities.add(activity);
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    public void clearStack() {
        // Loops over a copy, so an unregister during finish cannot change the list mid-iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
