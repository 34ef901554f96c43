// Stand-in for React Native's I18nUtil (react-android): the host runtime is not rebuilt here.
package com.facebook.react.modules.i18nmanager;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the app's right-to-left settings in its shared preferences. */
public class I18nUtil {
    private static final String SHARED_PREFS_NAME = "com.facebook.react.modules.i18nmanager.I18nUtil";
    private static final String KEY_FOR_PREFS_ALLOWRTL = "RCTI18nUtil_allowRTL";
    private static I18nUtil sharedI18nUtilInstance;

    private I18nUtil() {}

    public static synchronized I18nUtil getInstance() {
        if (sharedI18nUtilInstance == null) {
            sharedI18nUtilInstance = new I18nUtil();
        }
        return sharedI18nUtilInstance;
    }

    /** Whether right-to-left layouts may be used when the locale asks for them. */
    public void allowRTL(Context context, boolean allowRTL) {
        setPref(context, KEY_FOR_PREFS_ALLOWRTL, allowRTL);
    }

    private void setPref(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
