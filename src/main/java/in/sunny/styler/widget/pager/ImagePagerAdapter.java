/*
 * Builds each page as a NetImageView added straight to the pager. The view itself is the page
 * object, which is why isViewFromObject compares identity and destroyItem removes it.
 */
package in.sunny.styler.widget.pager;

import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import in.sunny.styler.api.c.FileUtils;
import in.sunny.styler.widget.NetImageView;

/**
 * One page per image: a local file, or an address to load.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final String[] urls;

    public ImagePagerAdapter(String[] urls) {
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NetImageView image = new NetImageView(container.getContext());
        // An entry naming an existing file is decoded from disk; anything else is loaded as an
        // address.
        if (FileUtils.fileExists(urls[position])) {
            image.setImageBitmap(BitmapFactory.decodeFile(urls[position]));
        } else {
            image.loadImage(urls[position], null);
        }
        // The pager expects instantiateItem to add the view to the container itself.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
