/*
 * Registers each activity with ActivityRegistry in onCreate and unregisters it in onDestroy before
 * the superclass teardown, so an activity is registered from creation until destruction. It also
 * provides loadString as a shortcut for reading resource strings.
 */
package in.sunny.styler.ui.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import in.sunny.styler.ui.main.ActivityRegistry;

public class ObserverActivity extends AppCompatActivity {

    protected String loadString(int id) {
        return getResources().getString(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistry.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        ActivityRegistry.getInstance().unregister(this);
        super.onDestroy();
    }
}
