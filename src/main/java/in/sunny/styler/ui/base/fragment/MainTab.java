/*
 * Bottom tab bar inflated from a layout, holding four checkable tabs, a menu button and two number
 * badges. Clicking a tab checks it alone through selectTab and then reports its view id to the
 * TabSelectionListener; the menu button goes through MainTabClickListener to onMenuClick. The
 * badges sit on the message and shop tabs and are driven by setChatBadgeValue and
 * setHotBadgeValue. The listener is optional: with none set, clicks still change the checked tab.
 */
package in.sunny.styler.ui.base.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import in.sunny.styler.R;
import in.sunny.styler.widget.MixedTextDrawView;
import in.sunny.styler.widget.badge.BadgeView;

public class MainTab extends LinearLayout implements View.OnClickListener {
    private MixedTextDrawView advice;
    private MixedTextDrawView shop;
    private MixedTextDrawView message;
    private MixedTextDrawView me;
    private ImageButton menu;

    /**
     * Package-private so MainTabClickListener can read it; null until setOnTabItemClickListener is
     * called.
     */
    TabSelectionListener tabSelectionListener;

    private BadgeView chatBadge;
    private BadgeView hotBadge;

    public MainTab(Context context) {
        super(context);
        initView();
    }

    public MainTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated views to this layout, so the findViewById
        // calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.include_main_bottom, this);

        advice = (MixedTextDrawView) findViewById(R.id.main_mixed_advice);
        shop = (MixedTextDrawView) findViewById(R.id.main_mixed_shop);
        message = (MixedTextDrawView) findViewById(R.id.main_mixed_message);
        me = (MixedTextDrawView) findViewById(R.id.main_mixed_myspace);

        menu = (ImageButton) findViewById(R.id.main_act_menu);

        advice.setOnClickListener(this);
        message.setOnClickListener(this);
        shop.setOnClickListener(this);
        me.setOnClickListener(this);

        me.getMixedText().setGravity(Gravity.CENTER_HORIZONTAL);
        // The advice tab starts checked; no listener can be set yet, so this selection is not
        // reported.
        selectTab(R.id.main_mixed_advice);

        chatBadge = new BadgeView(this.getContext(), message);
        hotBadge = new BadgeView(this.getContext(), shop);

        setBadgerView(chatBadge);
        setBadgerView(hotBadge);

        menu.setOnClickListener(new MainTabClickListener(this));
    }

    private void setBadgerView(BadgeView badgeView) {
        badgeView.setBadgeGravity(BadgeView.BadgePosition.BADGE_CENTER);
        badgeView.setBadgeBackgroundColor(getResources().getColor(R.color.color_ff4c48));
        badgeView.setBadgeMargins(15, 0, 0, 15);
        badgeView.setRoundedSize(4);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
    }

    /**
     * Every tab is unchecked first, so at most one stays checked; an id matching no tab leaves all
     * four unchecked.
     */
    public void selectTab(int id) {
        this.shop.setChecked(false);
        this.message.setChecked(false);
        this.advice.setChecked(false);
        this.me.setChecked(false);

        switch (id) {
            case R.id.main_mixed_advice:
                this.advice.setChecked(true);
                break;

            case R.id.main_mixed_message:
                this.message.setChecked(true);
                break;

            case R.id.main_mixed_shop:
                this.shop.setChecked(true);
                break;
            case R.id.main_mixed_myspace:
                this.me.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four tabs use this listener, so v.getId() is always one of their ids.
        this.selectTab(v.getId());
        if (tabSelectionListener != null) {
            tabSelectionListener.onTabSelected(v.getId());
        }
    }

    public void setChatBadgeValue(int value) {
        // Zero or negative values hide the badge; a value of 3 shows "3".
        if (value > 0) {
            chatBadge.setVisibility(VISIBLE);
            chatBadge.setText(String.valueOf(value));
            chatBadge.show();
        } else {
            chatBadge.setVisibility(GONE);
        }
    }

    public void setHotBadgeValue(int value) {
        if (value > 0) {
            hotBadge.setVisibility(VISIBLE);
            hotBadge.setText(String.valueOf(value));
            hotBadge.show();
        } else {
            hotBadge.setVisibility(GONE);
        }
    }

    public void setOnTabItemClickListener(TabSelectionListener listener) {
        this.tabSelectionListener = listener;
    }

    public interface TabSelectionListener {
        void onMenuClick();

        void onTabSelected(int id);
    }
}
