/*
 * Shows a discussion board that is common to all users and lets the signed-in user post to it.
 * onCreate loads the board under request code 10000 and wires the send button, which posts
 * non-blank text under the session username with code 11000. When the server accepts a post, two
 * push notifications go out through Parse: one to Android installations and one to iOS
 * installations, each excluding the poster's username. The input is then cleared and the board
 * reloaded. The progress dialog is shown on every request start and hidden on every reply or error
 * path.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;

import in.evnodor.mmk.mmk.utils.AppConfig;
import in.evnodor.mmk.mmk.utils.AsyncHttpRequest;
import in.evnodor.mmk.mmk.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class studalumdisc extends Activity implements AsyncHttpRequest.RequestListener {
    private Button btnsend;
    private ListView msgview;
    private EditText message;
    private ProgressDialog pDialog;

    SessionManager session;

    private String username1;
    /**
     * Used only by doTheAutoRefresh to schedule delayed reloads on the main thread.
     */
    private final Handler handler = new Handler();


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studalumdisc);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);


        session = new SessionManager(getApplicationContext());
        msgview=(ListView)findViewById(R.id.msgview);
        btnsend=(Button)findViewById(R.id.send);
        message=(EditText)findViewById(R.id.msg);

        // finish() does not stop onCreate, so it returns here before the load.
        if (session.checkLogin()) {
            finish();
            return;
        }

        HashMap<String, String> user = session.getUserDetails();

        username1=user.get("username");


        // The load is sent with no user or division parameters, so every user gets the same board.
        getMessageData();


        btnsend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String msg = message.getText().toString();
                // Trimming means text made only of spaces counts as blank, but the untrimmed text
                // is what updatemessages sends.
                if(msg.trim().length()>0) {
                    updatemessages(msg);

                }
                else if(msg.trim().length()==0)
                {
                    Toast.makeText(getApplicationContext(),"Message cannot be blank",Toast.LENGTH_LONG).show();

                }

            }

        });

    }

    /**
     * Posts a reload after 1000 ms, and the run method schedules itself again. Once started, it
     * repeats about once a second until the handler's callbacks are removed.
     */
    private void doTheAutoRefresh() {
        handler.postDelayed(new Runnable() {
            public void run() {
                getMessageData();

                doTheAutoRefresh();

            }
        }, 1000);

    }

    private void updatemessages(String msg) {
        String BaseURL = AppConfig.URL_LOGIN;
        Bundle params = new Bundle();
        // The "description" value carries the raw text, including any leading or trailing spaces.
        params.putString("tag", "postExternalForum");
        params.putString("username", username1);
        params.putString("description", msg);

        AsyncHttpRequest r = new AsyncHttpRequest(studalumdisc.this, BaseURL, params,
                11000, AsyncHttpRequest.Type.POST);
        r.setRequestListener(studalumdisc.this);
        r.execute();
    }

    private void getMessageData() {
        String BaseURL = AppConfig.URL_LOGIN;
        Bundle params = new Bundle();
        params.putString("tag", "getExternalForum");
        AsyncHttpRequest r = new AsyncHttpRequest(studalumdisc.this, BaseURL, params,
                10000, AsyncHttpRequest.Type.POST);
        r.setRequestListener(studalumdisc.this);
        r.execute();
    }

    @Override
    public void onRequestCompleted(String response, int requestCode) {

        switch (requestCode) {

            case 10000:
                try {

                    JSONObject json = new JSONObject(response);
                    hideDialog();



                    // Parsed with JSONParser2 rather than the parser used by the class-division
                    // screen. An empty or missing "forum" array is handled as in the 11000
                    // branch's reload.
                    ArrayList<Forum> mMessageDatas = new JSONParser2().parseForumList(json.getJSONArray("forum"));
                    msgview.setAdapter(null);





                    if(mMessageDatas.size()>0) {

                        MessageListAdapter forum = new MessageListAdapter(studalumdisc.this, 0, 0, mMessageDatas);
                        msgview.setAdapter(forum);

                        setTitle("Messages");



                        hideDialog();
                    } else {
                        hideDialog();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }


                break;


            // A reply whose "error" is "true" means the post was refused.
            case 11000:
                try {

                    JSONObject jsonforum = new JSONObject(response);
                    // optString returns an empty string when "error" is absent, so a reply without
                    // that key is treated as success.
                    if (jsonforum.optString("error").equalsIgnoreCase("true")) {
                        hideDialog();
                        Toast.makeText(getApplicationContext(), jsonforum.optString("error_msg"), Toast.LENGTH_LONG).show();
                        // This break leaves the switch, so a refused post sends no push, keeps the
                        // typed text and does not reload.
                        break;
                    }
                    // Targets installations whose deviceType contains "android", leaving out the
                    // poster's own username so the author is not notified.
                    ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
                    pushQuery.whereContains("deviceType", "android");
                    pushQuery.whereNotEqualTo("username", username1);
                    // 604800 seconds is 7 × 24 × 3600, one week; undelivered pushes are dropped
                    // after that.
                    long ONE_WEEK = 604800L;


                    ParsePush push1 = new ParsePush();
                    push1.setQuery(pushQuery); // set our Installation query
                    push1.setExpirationTimeInterval(ONE_WEEK);
                    push1.setMessage("New Message Posted on Student Alumnus Board|studalum");
                    push1.sendInBackground();

                    // The iOS push gets a data payload with alert and sound instead of setMessage.
                    // The payload is parsed from a fixed literal, so its JSONException path
                    // depends only on that text.
                    JSONObject data = new JSONObject("{\"alert\": \"New Message Posted on Student Alumnus Board|studalum\",\"sound\":\"default\"}");

                    // A new query is built instead of editing the first one, which push1 was
                    // already given.
                    pushQuery = ParseInstallation.getQuery();
                    pushQuery.whereContains("deviceType", "ios");
                    pushQuery.whereNotEqualTo("username", username1);
                    ParsePush push2 = new ParsePush();
                    push2.setQuery(pushQuery);
                    push2.setExpirationTimeInterval(ONE_WEEK);
                    push2.setData(data);
                    push2.sendInBackground();
                    // The input is cleared only here, after the server accepted the post. On
                    // refusal or network error the text stays for another try.
                    message.setText("");

                    // Reloads so the new post appears; that request's start callback shows the
                    // dialog again.
                    getMessageData();

                    hideDialog();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }

                break;

        }

    }

    @Override
    public void onRequestError(Exception error, int requestCode) {
        // Shared by both request codes; a failed post leaves the message box unchanged.
        Toast.makeText(this, "No Network!", Toast.LENGTH_SHORT).show();
        hideDialog();
    }


    @Override
    public void onRequestStarted(int requestCode) {


        pDialog.setMessage("Loading ...");
        showDialog();
    }

    private void showDialog() {

        if (!pDialog.isShowing())
            pDialog.show();
    }
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
