/*
 * Wraps one private SharedPreferences file that the login screens write and other screens read.
 * Every write uses commit, so the value is saved before the call returns and a screen started
 * right after sees it.
 */
package in.evnodor.mmk.mmk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import in.evnodor.mmk.mmk.SplashActivity;

import java.util.HashMap;

/**
 * The login session, kept in SharedPreferences: who is logged in, their course, and the division
 * of a discussion notice that was opened ("notify").
 */
public class SessionManager {
    private static final String PREF_NAME = "MMKSession";
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_NAME = "name";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_COURSE = "course";
    public static final String KEY_NOTIFY = "notify";

    private final SharedPreferences pref;
    private final Context _context;

    public SessionManager(Context context) {
        _context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Leaves the notify key alone, so a division stored earlier stays through a new login.
     */
    public void createLoginSession(String name, String username, String course) {
        pref.edit()
                .putBoolean(IS_LOGIN, true)
                .putString(KEY_NAME, name)
                .putString(KEY_USERNAME, username)
                .putString(KEY_COURSE, course)
                .commit();
    }

    /**
     * True when nobody is logged in; the user is then sent to SplashActivity.
     */
    public boolean checkLogin() {
        // Returns true after starting the splash screen, so callers should stop setting up.
        // NEW_TASK lets a non-activity context, such as the Application, start it.
        if (!isLoggedIn()) {
            Intent i = new Intent(_context, SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
            return true;
        }
        return false;
    }

    public HashMap<String, String> getUserDetails() {
        // Keys never stored map to null; for example, notify is null until a discussion notice has
        // been opened.
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));
        user.put(KEY_COURSE, pref.getString(KEY_COURSE, null));
        user.put(KEY_NOTIFY, pref.getString(KEY_NOTIFY, null));
        return user;
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void setNotify(String classdivisionid) {
        pref.edit().putString(KEY_NOTIFY, classdivisionid).commit();
    }

    public void clearscreen() {
        // Removes only the notify key; the login stays.
        pref.edit().remove(KEY_NOTIFY).commit();
    }
}
