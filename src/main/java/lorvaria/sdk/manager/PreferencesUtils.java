/*
 * Reads and writes typed values in one private SharedPreferences file named by NAME, opened again
 * on each call. Missing keys read as false, -1 or null, so a stored -1 cannot be told apart from
 * an absent key. Writes use apply, so the new value can be read at once and is saved to disk in
 * the background.
 */
package lorvaria.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地配置
 */
public class PreferencesUtils {

    private static final String NAME = "gdsdk";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return get(context).getBoolean(key, false);
    }

    public static long getLong(Context context, String key) {
        return get(context).getLong(key, -1);
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, null);
    }

    public static int getInt(Context context, String key) {
        return get(context).getInt(key, -1);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }
}
