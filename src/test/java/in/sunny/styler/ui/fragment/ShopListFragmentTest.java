/*
 * Checks the shop list reached through MainActivity's mixed-shop button. With a location fix at
 * 39.9, 116.4, the nearest shop must be at position 1, and tapping it starts ShopActivity with its
 * shopId. With the seed's shops emptied, the empty-list hint must show.
 */
package in.sunny.styler.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.api.data.Shop;
import in.sunny.styler.ui.main.MainActivity;
import in.sunny.styler.ui.shop.ShopActivity;

import java.util.Locale;

import org.junit.Test;

public class ShopListFragmentTest extends AppTest {

    @Test
    public void theNearestShopsComeFirstAndARowOpensItsShop() throws Exception {
        // The German default locale writes decimals with a comma, and the list must still load and
        // sort correctly under it.
        Locale.setDefault(Locale.GERMANY);
        inForeground(true);
        MainActivity main = start(MainActivity.class, new Intent());
        fix(39.9, 116.4, "010");
        main.findViewById(R.id.main_mixed_shop).performClick();
        waitFor(() -> main.findViewById(R.id.tv_list_null) != null);
        // The list is reached through the hint view's parent, since both sit in the same
        // container.
        ListView list = (ListView) ((View) main.findViewById(R.id.tv_list_null).getParent()).findViewById(R.id.listview);
        waitFor(() -> rows(list) == 3);
        Shop nearest = (Shop) list.getItemAtPosition(1);
        assertEquals("京城理发", nearest.getNick());

        list.performItemClick(null, 1, 1);
        Intent next = nextStarted();
        assertEquals(ShopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(nearest.getShopId(), next.getLongExtra("shopId", -1));
    }

    @Test
    public void noShopsShowTheHint() throws Exception {
        // The regex, where (?s) lets .* span lines, replaces the seed's shops array with an empty
        // one and keeps the version key after it.
        useSeed("(?s)\"shops\": \\[.*\\],\\s*\"version\"", "\"shops\": [], \"version\"");
        MainActivity main = start(MainActivity.class, new Intent().putExtra("curTab", 1));
        waitFor(() -> main.findViewById(R.id.tv_list_null) != null
                && main.findViewById(R.id.tv_list_null).getVisibility() == View.VISIBLE);
    }
}
