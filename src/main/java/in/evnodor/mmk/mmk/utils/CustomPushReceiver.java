/*
 * Handles a tapped push. An alert of three '|'-separated parts whose middle part is "discussion"
 * opens that division's discussion board; any other alert, and data that fails to parse as JSON,
 * goes to the SDK's default handling.
 */
package in.evnodor.mmk.mmk.utils;

import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

import in.evnodor.mmk.mmk.noti_teacherboard_disc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a teacher's discussion notice ("...|discussion|DIVISION") on that division's board;
 * other notices keep the SDK's own handling.
 */
public class CustomPushReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        try {
            String alert = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA)).optString("alert");
            String[] parts = alert.split("\\|");
            if (parts.length == 3 && parts[1].equals("discussion")) {
                // Stored before the board starts so that it can read which division to show; for
                // example, "X|discussion|FYBMSA" stores FYBMSA.
                new SessionManager(context).setNotify(parts[2]);
                Intent i = new Intent(context, noti_teacherboard_disc.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onPushOpen(context, intent);
    }
}
