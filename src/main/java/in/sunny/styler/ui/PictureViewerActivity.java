/*
 * Pages through images whose URLs come in the "urlArray" extra, starting at "index", and shows a
 * "current / total" title. The title is set once after setup and again each time scrolling
 * settles.
 */
package in.sunny.styler.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import in.sunny.styler.R;
import in.sunny.styler.ui.base.activity.BaseActivity;
import in.sunny.styler.widget.pager.ImagePagerAdapter;

import java.util.Locale;

public class PictureViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ImagePagerAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_viewer);

        viewPager = (ViewPager) findViewById(R.id.vpBody);

        String[] urlArray = getIntent().getStringArrayExtra("urlArray");
        int index = getIntent().getIntExtra("index", 0);
        // Without the array, no adapter or listener is set and the title is left as it was.
        if (urlArray != null) {
            imageAdapter = new ImagePagerAdapter(urlArray);
            viewPager.setAdapter(imageAdapter);
            viewPager.setCurrentItem(index);
            viewPager.setOnPageChangeListener(this);

            // Positions are zero-based, so the first of five images reads "1 / 5".
            navigationBar.setTitle(String.format(Locale.getDefault(), "%d / %d", viewPager.getCurrentItem() + 1, imageAdapter.getCount()));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The title is updated only once the pager is idle, so it follows the page that finally
        // settles.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            navigationBar.setTitle(String.format(Locale.getDefault(), "%d / %d", viewPager.getCurrentItem() + 1, imageAdapter.getCount()));
        }
    }
}
