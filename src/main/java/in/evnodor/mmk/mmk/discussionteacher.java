/*
 * Shows a class division's discussion board for a division passed in the launching intent and lets
 * the user post to it. onCreate loads the board (code 10000) and wires the send button, which
 * validates and posts the text (11000). A successful post sends up to four push notices to the
 * division's and the "all" installations, clears the input and reloads the board. A 9000 reply, if
 * one arrives, replaces the division id with the server's and reloads. No progress dialog is used;
 * onRequestStarted does nothing and failures show only toasts.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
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

public class discussionteacher extends Activity implements AsyncHttpRequest.RequestListener{
    private EditText message;
    private Button btnsend;
    private ListView msgview;
    SessionManager session;
    String classdivisionid="";

    private String username;
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discussionboard);
        // The launching intent must carry extras; getExtras() returns null without them and this
        // line throws.
        classdivisionid= getIntent().getExtras().getString("classdivision_id");
        msgview=(ListView)findViewById(R.id.msgview);
        // The load goes out before the session is read; msgview is assigned just above because the
        // load's reply sets its adapter.
        getMessageData(classdivisionid);
        session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        // Read only by the post and the push queries, which run after a send.
        username= user.get("username");

        btnsend=(Button)findViewById(R.id.send);
        message=(EditText)findViewById(R.id.msg);
        btnsend.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Example: "  hi  " is posted as "hi"; text that trims to length 0 or to more than
                // 500 gets a toast and no request.
                String m=message.getText().toString();
                if(m.trim().length()>0 && m.trim().length()<=500) {
                    updatemessages(m.trim());
                }
                else if(m.trim().length()==0){
                    Toast.makeText(getApplicationContext(), "Message cannot be blank", Toast.LENGTH_LONG).show();
                }
                else if(m.trim().length()>500){
                    Toast.makeText(getApplicationContext(), "Message length cannot exceed 500 characters", Toast.LENGTH_LONG).show();
                }
            }

        });

    }
    /**
     * Each run reloads the board and schedules the next 1000 ms later.
     */
    private void doTheAutoRefresh() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMessageData(classdivisionid);
                doTheAutoRefresh();
            }
        }, 1000);

    }
    /**
     * Looks up a user's division under tag "getclassdivision_Id"; its reply, case 9000, overwrites
     * the id taken from the intent.
     */
    private void getClassdivision_id(String username){
        String BaseURL = AppConfig.URL_LOGIN;

        Bundle params = new Bundle();
        params.putString("tag", "getclassdivision_Id");
        params.putString("username", username);
        AsyncHttpRequest r = new AsyncHttpRequest(this, BaseURL, params, 9000, AsyncHttpRequest.Type.POST);
        r.setRequestListener(this);
        r.execute();
    }

    /**
     * Sent under tag "postforum"; case 11000 reads the reply.
     */
    private void updatemessages(String m) {
        String BaseURL = AppConfig.URL_LOGIN;
        Bundle params = new Bundle();
        params.putString("tag", "postforum");
        params.putString("username", username);
        params.putString("class_divisionId", classdivisionid);
        params.putString("description",m );
        AsyncHttpRequest r = new AsyncHttpRequest(this, BaseURL, params, 11000, AsyncHttpRequest.Type.POST);
        r.setRequestListener(this);
        r.execute();
    }
    /**
     * Sent under tag "getforum"; case 10000 reads the reply.
     */
    private void getMessageData(String classdiv) {
        String BaseURL = AppConfig.URL_LOGIN;

        Bundle params = new Bundle();
        params.putString("tag", "getforum");
        params.putString("class_divisionId",classdiv);
        AsyncHttpRequest r = new AsyncHttpRequest(this, BaseURL, params, 10000,
                AsyncHttpRequest.Type.POST);
        r.setRequestListener(this);
        r.execute();
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onRequestCompleted(String response, int requestCode) {
        switch (requestCode) {
            case 9000:
                try {
                    JSONObject json = new JSONObject(response);
                    // getString throws when the key is missing; the catch only logs, so the old id
                    // and board stay.
                    String classdivid=json.getString("class_divisionId");
                    classdivisionid=classdivid;
                    getMessageData(classdivisionid);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                break;
            case 10000:
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    ArrayList<Forum> mMessageDatas = new JSONParser()
                            .parseForumList(json.getJSONArray("forum"));
                    // With the list cleared first, an empty "forum" array leaves it blank and the
                    // title unchanged.
                    msgview.setAdapter(null);
                    if (mMessageDatas.size() > 0) {
                        MessageListAdapter forum = new MessageListAdapter(
                                this, 0, 0, mMessageDatas);
                        msgview.setAdapter(forum);
                        this.setTitle("Messages");
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    // Only the load and post cases toast on a bad reply; a bad 9000 reply is only
                    // logged.
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }

                break;
            case 11000:
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing "error" key yields an empty string and counts as success; "true"
                    // is matched ignoring case.
                    if (obj.optString("error").equalsIgnoreCase("true")) {
                        Toast.makeText(getApplicationContext(), obj.optString("error_msg"), Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Android devices get a plain message, iOS devices an alert payload
                    ParseQuery pushQuery = ParseInstallation.getQuery();
                    // Every push query in this case leaves out the sender's installations;
                    // deviceType is matched as a substring.
                    pushQuery.whereEqualTo("classdivid", classdivisionid);
                    pushQuery.whereContains("deviceType","android");
                    pushQuery.whereNotEqualTo("username", username);
                    ParsePush push = new ParsePush();
                    push.setQuery(pushQuery);
                    push.setMessage("New Update On Discussion Board|discussion");
                    push.sendInBackground();
                    String push_alert = "New Update On Discussion Board|discussion";
                    String push_sound = "default";
                    JSONObject data =
                            new JSONObject("{\"alert\": \""+push_alert+"\",\"sound\":\""+push_sound+"\"}");
                    ParseQuery pushQuery1 = ParseInstallation.getQuery();
                    pushQuery1.whereEqualTo("classdivid", classdivisionid);
                    pushQuery1.whereContains("deviceType","ios");
                    pushQuery1.whereNotEqualTo("username", username);
                    ParsePush push1 = new ParsePush();
                    push1.setQuery(pushQuery1);
                    push1.setData(data);
                    push1.sendInBackground();
                    // Also notify the installations subscribed to all divisions
                    if(!classdivisionid.equalsIgnoreCase("all")){
                        ParseQuery pushQuery2 = ParseInstallation.getQuery();
                        pushQuery2.whereEqualTo("classdivid", "all");
                        pushQuery2.whereContains("deviceType","android");
                        pushQuery2.whereNotEqualTo("username", username);
                        ParsePush push2 = new ParsePush();
                        push2.setQuery(pushQuery2);
                        // Example: for division "FE-A" this reads "New Update On FE-A Discussion
                        // Board|discussion|FE-A"; the iOS alert ends in "|studdisc".
                        push2.setMessage("New Update On "+classdivisionid+" Discussion Board|discussion|"+classdivisionid);
                        push2.sendInBackground();
                        String push_alert3 = "New Update On "+classdivisionid+" Discussion Board|studdisc";
                        String push_sound3 = "default";
                        JSONObject data2 = new JSONObject();
                        data2.put("alert", push_alert3);
                        data2.put("sound", push_sound3);
                        ParseQuery pushQuery3 = ParseInstallation.getQuery();
                        pushQuery3.whereEqualTo("classdivid", "all");
                        pushQuery3.whereContains("deviceType","ios");
                        pushQuery3.whereNotEqualTo("username", username);
                        ParsePush push3 = new ParsePush();
                        push3.setQuery(pushQuery3);
                        push3.setData(data2);
                        push3.sendInBackground();
                    }
                    // Cleared only after a reply that parses as JSON and reports no error.
                    message.setText("");
                    getMessageData(classdivisionid);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }



    @Override
    public void onRequestError(Exception e, int requestCode) {
        Toast.makeText(this, "No Network!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestStarted(int requestCode) {

    }

}
