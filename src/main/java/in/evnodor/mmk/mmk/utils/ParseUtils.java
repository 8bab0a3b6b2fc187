package in.evnodor.mmk.mmk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.parse.ParseInstallation;

/**
 * Parse push helpers: the configuration check, and the device's subscription that the screens'
 * push queries match on ("username", "classdivid").
 */
public class ParseUtils {

    public static void verifyParseConfiguration(Context context) {
        // Only warns; startup goes on with whatever values are set.
        if (TextUtils.isEmpty(AppConfig.PARSE_APPLICATION_ID) || TextUtils.isEmpty(AppConfig.PARSE_CLIENT_KEY)) {
            Toast.makeText(context, "Please configure your Parse Application ID and Client Key in AppConfig.java", Toast.LENGTH_LONG).show();
        }
    }

    public static void subscribeWithUsername(String username, String classdivid) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("username", username);
        installation.put("classdivid", classdivid);
        // Saved in the background and its result is not checked, so push queries may not match
        // this device until the save completes.
        installation.saveInBackground();
    }
}
