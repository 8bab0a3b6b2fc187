/*
 * Lets a logged-in user post seminar details and tells other users' devices about them. The button
 * handler checks the text length, updateseminars sends the text with the session username as a
 * postseminar POST, and onRequestCompleted reads the JSON reply. On success it sends one Parse
 * push to Android installations and one to iOS installations, then clears the input and confirms.
 * Both pushes skip the poster's own username and installations whose classdivid is alumnus. usern,
 * read from SessionManager in onCreate, is shared by the request and the push filters.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;

import in.evnodor.mmk.mmk.utils.AppConfig;
import in.evnodor.mmk.mmk.utils.AsyncHttpRequest;
import in.evnodor.mmk.mmk.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class updateseminar extends Activity implements AsyncHttpRequest.RequestListener {

    private TextView txt;
    private Button btnupdate;
    /**
     * Session username, sent as the poster and used to keep the poster's own devices out of both
     * pushes.
     */
    private String usern;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.seminarupdate);

        session = new SessionManager(getApplicationContext());

        // When checkLogin returns true the activity is asked to finish.
        if (session.checkLogin())
            finish();


        HashMap<String, String> user = session.getUserDetails();


        // username
        usern = user.get("username");


        txt = (EditText) findViewById(R.id.seminar);
        btnupdate = (Button) findViewById(R.id.seminarbtn);

        btnupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts 10 to 500 characters inclusive: 9 characters triggers the minimum toast,
                // 501 characters the maximum toast, and only text in range is sent.
                if (txt.getText().toString().length() < 10) {
                    Toast.makeText(getApplicationContext(), "Event update should be minimum 10 characters", Toast.LENGTH_LONG).show();
                } else if (txt.getText().length() > 500) {
                    Toast.makeText(getApplicationContext(), "Message length cannot exceed 500 characters", Toast.LENGTH_LONG).show();
                } else {
                    String text = txt.getText().toString();
                    updateseminar.this.updateseminars(text);
                }
            }
        });
    }

    public void updateseminars(String text) {

        String url = AppConfig.URL_LOGIN;
        Bundle params = new Bundle();
        // The tag selects the seminar action on the shared AppConfig URL.
        params.putString("tag", "postseminar");
        params.putString("username", usern);
        params.putString("description", text);
        // Must match the case 10000 label in onRequestCompleted, or the reply is not handled.
        final int REQUEST_CODE_ONE = 10000;


        AsyncHttpRequest r = new AsyncHttpRequest(this, url, params, REQUEST_CODE_ONE,
                AsyncHttpRequest.Type.POST);
        r.setRequestListener(this);
        r.execute();

    }

    @Override
    public void onRequestStarted(int requestCode) {

    }

    @Override
    public void onRequestCompleted(String results, int requestCode) {

        switch (requestCode) {


            case 10000:

                try {
                    JSONObject json = new JSONObject(results);
                    // optString gives an empty string for a missing key, so such a reply counts as
                    // success; on a true flag the break exits the switch, so no push is sent and
                    // the text is kept.
                    if (json.optString("error").equalsIgnoreCase("true")) {
                        Toast.makeText(getApplicationContext(), json.optString("error_msg"), Toast.LENGTH_LONG).show();
                        break;
                    }
                    ParseQuery<ParseInstallation> pushQuery1 = ParseInstallation.getQuery();
                    // Both push queries exclude installations whose classdivid is alumnus and the
                    // poster's own username.
                    pushQuery1.whereNotEqualTo("classdivid", "alumnus");
                    pushQuery1.whereNotEqualTo("username", usern);
                    pushQuery1.whereContains("deviceType", "android");

                    ParsePush push1 = new ParsePush();
                    push1.setQuery(pushQuery1);

                    String notificationSuccessMessage1 = "New Seminar Details Posted";
                    String channel = "seminars";
                    // Android receives New Seminar Details Posted|seminars as a plain message,
                    // with the channel name after the pipe.
                    String messagegcm = notificationSuccessMessage1 + "|" + channel;

                    push1.setMessage(messagegcm);
                    push1.sendInBackground();

                    JSONObject data;
                    // iOS gets a data payload with the same text|channel string as the alert plus
                    // the default sound; the parts are fixed strings, so parsing succeeds.
                    data = new JSONObject("{\"alert\": \"" + notificationSuccessMessage1 + "|" + channel + "\",\"sound\":\"default\"}");
                    ParseQuery<ParseInstallation> pq1 = ParseInstallation.getQuery();
                    pq1.whereNotEqualTo("classdivid", "alumnus");
                    pq1.whereNotEqualTo("username", usern);
                    pq1.whereContains("deviceType", "ios");

                    ParsePush p1 = new ParsePush();
                    p1.setQuery(pq1);
                    p1.setData(data);
                    p1.sendInBackground();
                    // The input is cleared only after both pushes are queued, so a reply that
                    // fails to parse leaves the text for a retry.
                    txt.setText("");

                    Toast.makeText(getApplicationContext(), "Seminar Details Posted", Toast.LENGTH_LONG).show();
                } catch (JSONException e1) {

                    // Reached when the server reply is not valid JSON.
                    e1.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }
                break;


        }
    }

    @Override
    public void onRequestError(Exception e, int requestCode) {
        // Every request failure shows this toast, whatever the exception.
        Toast.makeText(this, "No Network!", Toast.LENGTH_SHORT).show();
    }
}
