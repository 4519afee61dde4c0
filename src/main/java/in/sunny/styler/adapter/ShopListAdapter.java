/*
 * Binds a list of shops to rows showing a photo, name, summary, city and a follow button. The
 * follow button is visible only once a listener has been passed to setOnClickListener. Each button
 * carries its row position as its tag, so one shared listener can tell which shop was tapped. The
 * button's style and label depend on whether the shop's focuse value is above zero.
 */
package in.sunny.styler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import in.sunny.styler.R;
import in.sunny.styler.api.data.Shop;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.widget.NetImageView;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Object> shops;
    private View.OnClickListener listener;

    public ShopListAdapter(Context context, List<Object> shops) {
        inflater = LayoutInflater.from(context);
        this.shops = shops;
    }

    /**
     * Takes the taps on the rows' follow buttons, whose tag is the row position. Without it the
     * buttons are hidden.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // Rows bound before this call keep their old button visibility until getView binds them
        // again.
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list must be non-null; there is no null check here.
        return shops.size();
    }

    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ShopHolder {
        public NetImageView photo;
        public TextView name;
        public TextView description;
        public TextView city;
        public Button follow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopHolder holder = null;
        // On first use, inflate the row and keep its five child views in a ShopHolder in the tag;
        // recycled rows take the holder back from the tag.
        if (convertView == null) {
            holder = new ShopHolder();

            convertView = inflater.inflate(R.layout.fragment_shop_list_item,
                    null);
            holder.photo = (NetImageView) convertView
                    .findViewById(R.id.iv_shop_photo);

            holder.name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.description = (TextView) convertView
                    .findViewById(R.id.tv_shop_description);
            holder.city = (TextView) convertView.findViewById(R.id.tv_shop_city);
            holder.follow = (Button) convertView.findViewById(R.id.btn_following);

            convertView.setTag(holder);
        } else {
            holder = (ShopHolder) convertView.getTag();
        }

        Shop shop = (Shop) shops.get(position);

        // A null or empty avatar shows the default image directly. Otherwise the default is set as
        // the fallback resource before a thumbnail loads with 5 px rounded corners.
        if (shop.getAvatar() == null || shop.getAvatar().equals("")) {
            holder.photo.setImageResource(R.drawable.wj_default_avatar);
        } else {
            holder.photo.setDefaultRes(R.drawable.wj_default_avatar);
            holder.photo.setRoundPx(5.0F);
            holder.photo.loadThumbnail(shop.getAvatar());
        }

        holder.name.setText(shop.getNick());
        holder.description.setText(shop.getSummary());
        holder.city.setText(shop.getCity());
        // Visibility, tag and listener are reset on every bind, because a recycled button may
        // still carry another row's state.
        holder.follow.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        holder.follow.setTag(position);
        holder.follow.setOnClickListener(listener);
        // A focuse above zero marks the shop as followed: 1 gives the already-following style and
        // label, 0 gives the plain follow ones.
        AppHelper.styleButton(holder.follow, shop.getFocuse() > 0);
        holder.follow.setText(shop.getFocuse() > 0 ? R.string.shop_follow_already : R.string.shop_follow);
        return convertView;
    }

}
