/*
 * Checks NavigationBar on the settings screen: its title click listener, disabling the blue right
 * button and showing a PagerSlidingTab for a ViewPager. The tab is tested first with a title
 * adapter and then with an icon adapter. The main looper is idled after each binding before the
 * tab is checked, so that work posted by setting the pager has run.
 */
package in.sunny.styler.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.ui.setting.SettingsActivity;
import in.sunny.styler.widget.pager.ImagePagerAdapter;
import in.sunny.styler.widget.viewpager.PagerSlidingTab;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class NavigationBarTest extends AppTest {

    @Test
    public void theBarsTitleButtonAndPagerTabWork() throws Exception {
        SettingsActivity screen = start(SettingsActivity.class, new Intent());
        NavigationBar bar = (NavigationBar) screen.findViewById(R.id.navigation_Bar);
        List<String> heard = new ArrayList<String>();
        // The listener records each call, so the list shows how often and in what order it fired.
        bar.setTitleOnClick(v -> heard.add("title"));
        assertTrue(screen.findViewById(R.id.navi_title_icon).isShown());
        // A click on the view with id three must reach the title listener once, giving the list
        // "[title]".
        screen.findViewById(R.id.three).performClick();
        assertEquals("[title]", heard.toString());
        bar.setSysRightBlueBtnEnabled(false);
        assertFalse(screen.findViewById(R.id.navi_sys_right_blue_btn).isEnabled());

        ViewPager pager = new ViewPager(screen);
        pager.setAdapter(new Pages());
        // The pager joins the screen's content at 400 by 400, so it is laid out and its tab can be
        // shown.
        screen.addContentView(pager, new ViewGroup.LayoutParams(400, 400));
        bar.setViewPager(pager);
        ShadowLooper.idleMainLooper();
        // The jump to page 2 is made without smooth scrolling, so the tab's title is "p2" at once.
        pager.setCurrentItem(2, false);
        PagerSlidingTab tab = (PagerSlidingTab) screen.findViewById(R.id.navi_pager_tab);
        assertTrue(tab.isShown());
        assertEquals("p2", tab.getTitleContent());
        // Drawing into a 400 by 100 bitmap runs the tab's drawing code with the third page
        // selected.
        tab.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));

        pager.setAdapter(new IconPages());
        // The tab is bound again so it rebuilds from the icon adapter, which implements
        // TabIconProvider.
        tab.setViewPager(pager);
        ShadowLooper.idleMainLooper();
        ViewGroup icons = (ViewGroup) tab.getChildAt(0);
        assertEquals(1, icons.getChildCount());
        // Tapping the first icon must move the pager to page 1.
        icons.getChildAt(0).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Three titled pages.
     */
    private static class Pages extends ImagePagerAdapter {
        Pages() {
            // Three empty strings give the adapter three pages.
            super(new String[] {"", "", ""});
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are p0, p1 and p2, so the selected page can be read from the tab.
            return "p" + position;
        }
    }

    private static class IconPages extends Pages implements PagerSlidingTab.TabIconProvider {
        @Override
        public int getPageIconResId(int position) {
            // Every page has the same icon.
            return R.drawable.navi_title_icon;
        }
    }
}
