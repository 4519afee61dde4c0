package in.sunny.styler.api.c;

import android.util.SparseArray;

import in.sunny.styler.MyApplication;
import in.sunny.styler.R;

public class ErrorMessages {
    private static SparseArray<String> messages = new SparseArray<>();
    static {
        String[] utils = MyApplication.getInstance().getResources().getStringArray(R.array.error_utils);
        messages.put(100, utils[0]);
        messages.put(101, utils[1]);
        messages.put(102, utils[2]);
        messages.put(103, utils[3]);
        messages.put(1001, utils[4]);
        messages.put(1002, utils[5]);
        messages.put(1003, utils[6]);
        messages.put(1004, utils[7]);
        messages.put(1011, utils[8]);
        messages.put(1012, utils[9]);
        messages.put(1013, utils[10]);
        messages.put(1014, utils[11]);
        messages.put(1015, utils[12]);
        messages.put(1016, utils[13]);
        messages.put(2001, utils[14]);
        messages.put(2002, utils[15]);
        messages.put(2003, utils[16]);
        messages.put(2101, utils[17]);
        messages.put(2102, utils[18]);
        messages.put(2103, utils[19]);
        messages.put(3001, utils[20]);
        messages.put(3011, utils[21]);
        messages.put(3012, utils[22]);
        messages.put(3013, utils[23]);
        messages.put(3021, utils[24]);
    }

    public static String getErrorMessage(int errorCode, String defaultMessage) {
        if (errorCode == 104) { // 104 uses the given message as is
            return defaultMessage;
        }
        return messages.get(errorCode, defaultMessage);
    }
}
