/*
 * Builds a title bar from the include_header layout, which is inflated into this view and then
 * searched by id for its buttons, title, icon and pager tab. Each public method configures one of
 * those children by setting text, an icon, a click handler, a visibility or a gravity. The setters
 * that assign a handler also make their button VISIBLE. setViewPager reveals and styles the tab
 * before binding it to a pager. Every method assumes initViews found its view.
 */
package in.sunny.styler.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.sunny.styler.R;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.widget.viewpager.PagerSlidingTab;

/**
 * 标题栏
 */
public class NavigationBar extends RelativeLayout {

    public static String modelName = "DisplayExperienceModel";
    private android.widget.Button backBtn;
    private android.widget.Button rightBtn;
    private TextView titleText;
    private android.widget.Button rightRightBtn;
    private RelativeLayout titleLayout;
    private ImageView titleIcon;
    private android.widget.Button sysRightBlueBtn;
    private ViewGroup container;
    private Context context;
    private PagerSlidingTab pagerTab ;
    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NavigationBar(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as root attaches the inflated views directly under this RelativeLayout, so
        // the findViewById calls below search them. If an id is missing, its field stays null and
        // the matching setter throws NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.include_header, this);
        this.container = (ViewGroup) findViewById(R.id.navi_container);
        this.rightBtn = (android.widget.Button) findViewById(R.id.navi_right_btn);
        this.rightRightBtn = (android.widget.Button)findViewById(R.id.navi_rright_btn);
        this.titleText = (TextView) findViewById(R.id.navi_title);
        this.backBtn = (android.widget.Button) findViewById(R.id.navi_back_btn);
        this.titleLayout = (RelativeLayout) findViewById(R.id.three);
        this.titleIcon = (ImageView) findViewById(R.id.navi_title_icon);
        this.sysRightBlueBtn = (android.widget.Button) findViewById(R.id.navi_sys_right_blue_btn);
        this.pagerTab = (PagerSlidingTab) findViewById(R.id.navi_pager_tab);
        this.context = context;
    }

    public void setHeaderGravity(int gravity) {
        // Looks up the same R.id.three view that initViews stores as titleLayout.
        RelativeLayout threeLayout = (RelativeLayout) findViewById(R.id.three);
        threeLayout.setGravity(gravity);
    }

    public void setTitle(String title) {
        this.titleText.setText(title);
        this.titleText.setVisibility(View.VISIBLE);
    }

    /**
     * An iconRes of 0 or less skips the icon and keeps whatever drawable the button already had,
     * and a null text keeps the current text. Bounds are set to the icon's minimum size because
     * setCompoundDrawables uses them as given.
     */
    public void setRightBtn(String text, int iconRes, android.view.View.OnClickListener listener) {
        if (iconRes > 0) {
            Drawable iconDrawable = getResources().getDrawable(iconRes);
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
            rightBtn.setCompoundDrawables(null, null, iconDrawable, null);
        }
        if (text != null) {
            rightBtn.setText(text);
        }
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(View.VISIBLE);
    }

    public void setBackBtn(String text, android.view.View.OnClickListener listener) {
        if (text != null) {
            backBtn.setText(text);
        }
        backBtn.setOnClickListener(listener);
        backBtn.setVisibility(View.VISIBLE);
    }

    public void setRightRightBtnVisible(boolean visible) {
        this.rightRightBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Unlike setRightBtn, an iconRes of 0 or less clears any earlier drawable, leaving the button
     * with text only.
     */
    public void setRightRightBtn(String text, int iconRes, android.view.View.OnClickListener listener) {
        if (iconRes > 0) {
            Drawable iconDrawable = getResources().getDrawable(iconRes);
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
            rightRightBtn.setCompoundDrawables(null, null, iconDrawable, null);
        } else {
            rightRightBtn.setCompoundDrawables(null, null, null, null);
        }
        if (text != null) {
            rightRightBtn.setText(text);
        }
        rightRightBtn.setOnClickListener(listener);
        rightRightBtn.setVisibility(View.VISIBLE);
    }

    public void setRightRightBtnText(String text, android.view.View.OnClickListener listener) {
        // Passing -1 sends the call through the no-icon branch, which clears the drawable.
        setRightRightBtn(text, -1, listener);
    }

    public void setRightBtnLongClick(android.view.View.OnLongClickListener listener) {
        rightBtn.setOnLongClickListener(listener);
    }

    public void setSysRightBlueBtnEnabled(boolean enabled) {
        sysRightBlueBtn.setEnabled(enabled);
    }

    /**
     * titleIcon is visible while a listener is set and hidden when null is passed.
     */
    public void setTitleOnClick(android.view.View.OnClickListener listener) {
        titleLayout.setOnClickListener(listener);
        if (listener != null) {
            titleIcon.setVisibility(View.VISIBLE);
        } else {
            titleIcon.setVisibility(View.GONE);
        }
    }
    public void setViewPager(ViewPager viewPager){
	// A null pager is ignored, and the tab keeps its current state and visibility.
	if(viewPager!=null){
	    pagerTab.setVisibility(View.VISIBLE);
	    pagerTab.setTextColor("#FFFFFF");
	    pagerTab.setShouldExpand(true);
	    // The value 16 goes through AppHelper.dpToPx, with the context saved in initViews, before
	    // it reaches the tab.
	    pagerTab.setTextSize(AppHelper.dpToPx(context, 16.0F));
	    pagerTab.setIndicatorTextColor(true);
	    pagerTab.setCircleHighLightColor("#FFFFFF");
	    pagerTab.setCircleHideLightColor("#3A3A3A");
	    pagerTab.setViewPager(viewPager);
	}
    }
}
