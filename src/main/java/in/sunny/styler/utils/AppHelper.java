/*
 * Static helpers used across the app's screens, with no state of their own: toasts drawn from a
 * custom layout, dp and screen-size lookups, soft keyboard control, date parsing into relative
 * text, number formatting and button styling, JSON reading from a stream, and navigation methods
 * that fill Intents with extras and start other screens. Every toast helper ends in
 * showToastWithIcon, and every shop opener ends in openShopByIdAndKey or openShop, so each set of
 * extra keys is written in one place. Screens that need a signed-in account, namely the post
 * editor and main tab 3, fall back to openLogin, which starts the login screen for result with
 * request code 2.
 */
package in.sunny.styler.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import in.sunny.styler.R;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.api.data.Place;
import in.sunny.styler.api.data.Poster;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.ui.GaodeLocationActivity;
import in.sunny.styler.ui.LoginAndRegister.LoginActivity;
import in.sunny.styler.ui.PersonalDetailActivity;
import in.sunny.styler.ui.PictureViewerActivity;
import in.sunny.styler.ui.main.ActivityRegistry;
import in.sunny.styler.ui.main.MainActivity;
import in.sunny.styler.ui.post.MyPostActivity;
import in.sunny.styler.ui.shop.ShopActivity;
import in.sunny.styler.ui.userspace.MyBasicInfoActivity;

import io.rong.imkit.RongIM;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 帮助类, 提供了一些经常用到的方法
 */
public class AppHelper {

  /**
   * Resolves the resource and goes through showToast, so it gets the same centred long toast with
   * icon id 0.
   */
  public static void showToastRes(Context ctx, int resId) {
    showToast(ctx, ctx.getResources().getString(resId));
  }

  /**
   * Identical to showNoIconToastRes: resolves the resource and passes icon id -1.
   */
  public static void showNoIconToast(Context ctx, int resId) {
    showToastWithIcon(ctx, ctx.getResources().getString(resId), -1);
  }

  public static void showNoIconToastRes(Context ctx, int resId) {
    showToastWithIcon(ctx, ctx.getResources().getString(resId), -1);
  }

  public static void showToast(Context ctx, String msg) {
    showToastWithIcon(ctx, msg, 0);
  }

  /**
   * Null, empty, or the text "null" in any letter case is swapped for the msg_error resource, so
   * the toast never shows blank or literal null text.
   */
  public static void showErrorToast(Context ctx, String msg) {
    if (msg == null || msg.length() == 0 || msg.equalsIgnoreCase("null")) {
      msg = ctx.getResources().getString(R.string.msg_error);
    }
    showToastWithIcon(ctx, msg, -1);
  }

  /**
   * Inflates toast_view with no parent, fills toast_msg, and shows the layout as a long toast
   * centred on screen.
   */
  private static void showToastWithIcon(Context ctx, String msg, int iconId) {
    LayoutInflater inflater = LayoutInflater.from(ctx);
    View layout = inflater.inflate(R.layout.toast_view, null);
    TextView text = (TextView) layout.findViewById(R.id.toast_msg);
    ImageView imageView = (ImageView) layout.findViewById(R.id.toast_icon);
    // Only a positive id makes the icon visible and sets its image; the 0 and -1 passed by the
    // public helpers leave the icon view as the layout defines it.
    if (iconId > 0) {
      imageView.setVisibility(View.VISIBLE);
      imageView.setImageResource(iconId);
    }
    text.setText(msg);

    Toast toast = new Toast(ctx);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setDuration(Toast.LENGTH_LONG);
    toast.setView(layout);
    toast.show();
  }

  /**
   * Rounds to the nearest pixel by adding 0.5 before the int cast: 3dp at density 1.5 gives 4.5 +
   * 0.5 = 5 px.
   */
  public static int dpToPx(Context ctx, float dp) {
    float scale = ctx.getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }

  public static int getScreenHeight(Context ctx) {
    return ctx.getResources().getDisplayMetrics().heightPixels;
  }

  public static int getScreenWidth(Context ctx) {
    return ctx.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getDisplayHeight(Context ctx) {
    return ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
  }

  /**
   * Asks for at most one running task and returns true only when its top activity belongs to this
   * app's package; an empty task list gives false.
   */
  public static boolean isAppInForeground(Context ctx) {
    ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
    if (tasksInfo.size() > 0) {
      if (ctx.getPackageName().equals(tasksInfo.get(0).topActivity.getPackageName())) {
        return true;
      }
    }
    return false;
  }

  public static void openLoginActivity(Context ctx) {
    ctx.startActivity(new Intent(ctx, LoginActivity.class));
  }

  /**
   * Starts MyBasicInfoActivity in a new task; note the userId argument travels under the key
   * userPoster.
   */
  public static void openUserInfo(Activity activity, String userId, String userName, int mode) {
    Intent intent = new Intent();
    intent.setClass(activity, MyBasicInfoActivity.class);
    // The poster, name and mode extras are sent only when mode is above 0.
    if (mode > 0) {
      intent.putExtra("userPoster", userId);
      intent.putExtra("userName", userName);
      intent.putExtra("mode", mode);
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }

  public static void openShopByKey(Context ctx, String key) {
    openShopByIdAndKey(ctx, -1, key);
  }

  public static void openShopById(Context ctx, long shopId) {
    openShopByIdAndKey(ctx, shopId, null);
  }

  /**
   * A shopId of -1 and a null key mean absent and leave their extra out; openShopByKey and
   * openShopById pass those values for the part they lack, so an id of -1 is never sent.
   */
  public static void openShopByIdAndKey(Context ctx, long shopId, String key) {
    Intent intent = new Intent();
    intent.setClass(ctx, ShopActivity.class);
    if (shopId != -1) {
      intent.putExtra("shopId", shopId);
    }
    if (key != null) {
      intent.putExtra("shopKey", key);
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ctx.startActivity(intent);
  }

  public static void openGaodeLocation(Context ctx, Place place, int showMode) {
    Intent intent = new Intent();
    intent.setClass(ctx, GaodeLocationActivity.class);
    intent.putExtra("showmode", showMode);
    intent.putExtra("address", place);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ctx.startActivity(intent);
  }

  /**
   * Null or empty ids and a null poster are left out of the Intent, so ShopActivity sees only
   * extras that carry a value.
   */
  public static void openShop(Activity activity, String solutionId, String posterId, Poster poster) {
    Intent intent = new Intent();
    intent.setClass(activity, ShopActivity.class);
    if (poster != null) {
      intent.putExtra("poster", poster);
    }
    if (solutionId != null && !solutionId.equals("")) {
      intent.putExtra("solutionId", solutionId);
    }
    if (posterId != null && !posterId.equals("")) {
      intent.putExtra("posterId", posterId);
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }

  public static void openShopWithPoster(Activity activity, String solutionId, Poster poster) {
    openShop(activity, solutionId, null, poster);
  }

  public static void openShopWithIds(Activity activity, String solutionId, String posterId) {
    openShop(activity, solutionId, posterId, null);
  }

  /**
   * The post editor opens only when both the stored account and password are non-empty; otherwise
   * the login screen is started for result.
   */
  public static void openMyPost(Activity activity, boolean isNewPost) {
    if (!AppPreferences.getInstance().getAccount().equals("") && !AppPreferences.getInstance().getPwd().equals("")) {
      Intent intent = new Intent();
      intent.setClass(activity, MyPostActivity.class);
      intent.putExtra("isNewPoster", isNewPost);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
    } else {
      AppHelper.openLogin(activity);
    }
  }

  public static void openLogin(Activity activity) {
    openLoginForResult(activity, false);
  }

  /**
   * Tab 3 needs a signed-in user: with a session user id of 0 the login screen opens instead and
   * MainActivity is not started.
   */
  public static void openMain(Activity activity, int curTab, boolean reuse) {
    if (curTab == 3 && Session.getInstance().getUserId() == 0) {
      openLogin(activity);
      return;
    } else {
      // The registry's stack is cleared only on this path, before the Intent is sent; the login
      // branch leaves it as it is.
      ActivityRegistry.getInstance().clearStack();
      Intent intent = new Intent(activity, MainActivity.class);
      // CLEAR_TOP is always set. SINGLE_TOP is added when reuse is true, so a running main screen
      // gets the intent through onNewIntent.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | (reuse ? Intent.FLAG_ACTIVITY_SINGLE_TOP : 0));
      intent.putExtra("curTab", curTab);
      activity.startActivity(intent);
    }
  }

  /**
   * Looks up the input method manager through the view's own context and requests the soft
   * keyboard for that view; a null manager means nothing happens.
   */
  public static void showKeyboard(Context context, View view) {
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.showSoftInput(view, 0);
    }
  }

  /**
   * Hides the soft keyboard for the window the view belongs to, found through its window token.
   */
  public static void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * Parses yyyy-MM-dd HH:mm text in the device's default time zone into epoch milliseconds;
   * unparsable text prints its trace and returns 0. DateFormat.parse reads only the prefix it
   * needs, so trailing seconds are ignored.
   */
  public static long parseDateTime(String timeArgs) {
    try {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      return format.parse(timeArgs).getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * Expects the yyyy-MM-dd HH:mm:ss form and turns it into relative text; text that fails to parse
   * yields "-".
   */
  public static String formatDateString(String timeArgs) {
    String retVal = "-";
    try {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      retVal = formatRelativeTime(format.parse(timeArgs).getTime());
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return retVal;
  }

  /**
   * Tries days, hours, minutes, then seconds, and returns the first unit whose elapsed amount is
   * strictly above 1, truncated. For 90 minutes ago, days is 0.0625 and hours 1.5, giving "1小时前";
   * exactly one hour gives hours 1.0, which fails, so the text is "60分钟前". One second or less, or
   * a future time, gives "刚刚".
   */
  public static String formatRelativeTime(long lngTime) {
    String strRet = "";
    long lngCurrentMillis = System.currentTimeMillis();
    double dblSim = (lngCurrentMillis - lngTime) / (1000 * 60 * 60 * 24.0);
    if (dblSim > 1) {
      strRet = String.format("%s天前", (int) dblSim);
      return strRet;
    }
    dblSim = (lngCurrentMillis - lngTime) / (1000 * 60 * 60.0);
    if (dblSim > 1) {
      strRet = String.format("%s小时前", (int) dblSim);
      return strRet;
    }
    dblSim = (lngCurrentMillis - lngTime) / (1000 * 60.0);
    if (dblSim > 1) {
      strRet = String.format("%s分钟前", (int) dblSim);
      return strRet;
    }
    dblSim = (lngCurrentMillis - lngTime) / (1000.0);
    if (dblSim > 1) {
      strRet = String.format("%s秒前", (int) dblSim);
      return strRet;
    }
    return "刚刚";
  }

  public static void openPersonalDetailById(Context context, String userId) {
    openPersonalDetailWithExtras(context, userId, null);
  }

  public static void openPersonalDetailWithExtras(Context context, String userId, Bundle extras) {
    openPersonalDetail(context, userId, extras, false);
  }

  /**
   * Extras are merged after userid, so a userid key inside extras replaces the userId argument.
   * Neither wrapper above asks for a new task.
   */
  public static void openPersonalDetail(Context context, String userId, Bundle extras, boolean newTask) {
    Intent intent = new Intent();
    intent.setClass(context, PersonalDetailActivity.class);
    if (newTask) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    Bundle bundle = new Bundle();
    bundle.putString("userid", userId);
    if (extras != null) {
      bundle.putAll(extras);
    }
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  /**
   * Does nothing when RongIM has no instance.
   */
  public static void startPrivateChat(Context context, String userId, String title) {
    RongIM rongIM = RongIM.getInstance();
    if (rongIM != null) {
      rongIM.startPrivateChat(context, userId, title);
    }
  }

  public static void openPictureViewer(Context context, ArrayList<String> imageArray, int currentIndex) {
    Intent intent = new Intent(context, PictureViewerActivity.class);
    intent.putExtra("urlArray", imageArray.toArray(new String[0]));
    intent.putExtra("index", currentIndex);
    context.startActivity(intent);
  }

  /**
   * 格式化Number,以方便显示 默认的显示方式：如果小数点后为0的话，则保留整数，否则显示小数
   */
  public static String formatNumber(float value) {
    String retValue;
    // Uses the default locale with at most two fraction digits, so 3.456 prints "3.46". Any value
    // above 100 becomes ">100", while exactly 100 still prints "100".
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(2);
    retValue = nf.format(value);
    if (value > 100) {
      retValue = ">100";
    }
    return retValue;
  }

  /**
   * Selected buttons get white text on bg_btn_zhu_blue_fill; unselected ones get font_zhu_blue
   * text on bg_btn_zhu_blue_stroke.
   */
  public static void styleButton(Button button, boolean selected) {
    Context context = button.getContext();
    if (selected) {
      button.setTextColor(context.getResources().getColor(R.color.white));
      button.setBackgroundResource(R.drawable.bg_btn_zhu_blue_fill);
    } else {
      button.setTextColor(context.getResources().getColor(R.color.font_zhu_blue));
      button.setBackgroundResource(R.drawable.bg_btn_zhu_blue_stroke);
    }
  }

  /**
   * open login activity
   */
  public static void openLoginForResult(Activity activity, boolean isSingleTop) {
    Intent intent = new Intent(activity, LoginActivity.class);
    // A true isSingleTop adds FLAG_ACTIVITY_NEW_TASK; the result comes back to the caller's
    // onActivityResult with request code 2.
    if (isSingleTop) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    activity.startActivityForResult(intent, 2);
  }

  /**
   * Reads the whole stream in 512-byte chunks, closes it, decodes the bytes with the platform
   * default charset and parses one JSON object; any read or parse failure prints the trace and
   * returns null.
   */
  public static JSONObject readJson(InputStream stream) {
    JSONObject jsonObject = null;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte[] by = new byte[512];
      int length;
      while ((length = stream.read(by)) != -1) {
        baos.write(by, 0, length);
      }
      stream.close();
      baos.close();
      String json = new String(baos.toByteArray());
      jsonObject = new JSONObject(json);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return jsonObject;
  }
}
