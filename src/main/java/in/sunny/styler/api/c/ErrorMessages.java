/*
 * Maps server error codes to localized messages read once from the error_utils string array. Codes
 * are matched to the array by position, so the array must follow the order of the table below and
 * hold at least 25 entries, or class loading fails.
 */
package in.sunny.styler.api.c;

import android.util.SparseArray;

import in.sunny.styler.MyApplication;
import in.sunny.styler.R;

public class ErrorMessages {
    private static SparseArray<String> messages = new SparseArray<>();
    static {
        String[] texts = MyApplication.getInstance().getResources().getStringArray(R.array.error_utils);
        // Each code takes the next array slot. For example, 2101 maps to texts[17].
        messages.put(100, texts[0]);
        messages.put(101, texts[1]);
        messages.put(102, texts[2]);
        messages.put(103, texts[3]);
        messages.put(1001, texts[4]);
        messages.put(1002, texts[5]);
        messages.put(1003, texts[6]);
        messages.put(1004, texts[7]);
        messages.put(1011, texts[8]);
        messages.put(1012, texts[9]);
        messages.put(1013, texts[10]);
        messages.put(1014, texts[11]);
        messages.put(1015, texts[12]);
        messages.put(1016, texts[13]);
        messages.put(2001, texts[14]);
        messages.put(2002, texts[15]);
        messages.put(2003, texts[16]);
        messages.put(2101, texts[17]);
        messages.put(2102, texts[18]);
        messages.put(2103, texts[19]);
        messages.put(3001, texts[20]);
        messages.put(3011, texts[21]);
        messages.put(3012, texts[22]);
        messages.put(3013, texts[23]);
        messages.put(3021, texts[24]);
    }

    public static String getErrorMessage(int errorCode, String defaultMessage) {
        if (errorCode == 104) { // 104 uses the given message as is
            return defaultMessage;
        }
        // Codes not listed in the table return defaultMessage.
        return messages.get(errorCode, defaultMessage);
    }
}
