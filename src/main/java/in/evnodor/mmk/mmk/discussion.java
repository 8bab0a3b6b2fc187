/*
 * Shows the discussion board of the signed-in user's class division and lets them post to it. The
 * division is not known at start: onCreate asks the server for it (code 9000), and that reply
 * stores the id and loads the board (10000). The send button validates and posts the text (11000).
 * On success the post's reply sends up to four push notices, Android and iOS, to the division and
 * to installations marked "all", then reloads the board. A non-cancelable progress dialog is shown
 * when a request starts and hidden as replies or errors are handled.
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

public class discussion extends Activity implements AsyncHttpRequest.RequestListener{
    private EditText message;
    private Button btnsend;
    private ListView msgview;
    private ProgressDialog pDialog;
    SessionManager session;
    /**
     * Empty until the 9000 reply fills it from "class_divisionId".
     */
    String classdivisionid="";

    private String username1;
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discussionboard);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        session = new SessionManager(getApplicationContext());


        msgview=(ListView)findViewById(R.id.msgview);
        btnsend=(Button)findViewById(R.id.send);
        message=(EditText)findViewById(R.id.msg);
        
        // finish() does not stop onCreate, so it returns here before the lookup goes out.
        if (session.checkLogin()) {
            finish();
            return;
        }

        HashMap<String, String> user = session.getUserDetails();
        username1= user.get("username");
        // Only the lookup goes out here; the board is loaded from the lookup's reply.
        getClassdivision_id(username1);
        btnsend.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Example: "  hi  " is sent as "hi" (length 2); a text that trims to 0 or to more
                // than 500 characters gets a toast and no request.
                String m=message.getText().toString();
                // Checked on trimmed length, and the trimmed text is posted.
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
     * Each run reloads the board and posts the next run 1000 ms later, so once called it keeps
     * repeating.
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
     * Asks for the user's division under tag "getclassdivision_Id"; case 9000 reads the reply.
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
     * Sent under tag "postforum" with the sender, division and trimmed text; case 11000 reads the
     * reply.
     */
    private void updatemessages(String m) {
        String BaseURL = AppConfig.URL_LOGIN;
        Bundle params = new Bundle();
        params.putString("tag", "postforum");
        params.putString("username", username1);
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
                    // getString throws if the key is missing, and then neither the id nor the
                    // board loads; the catch closes the dialog.
                    String classdivid=json.getString("class_divisionId");
                    // Kept in the field because the post and the push queries read the division
                    // from there, not from a parameter.
                    classdivisionid=classdivid;
                    getMessageData(classdivisionid);
                    hideDialog();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }

                break;
            case 10000:
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    hideDialog();
                    ArrayList<Forum> mMessageDatas = new JSONParser()
                            .parseForumList(json.getJSONArray("forum"));
                    // Clearing first means an empty "forum" array leaves the list blank; the title
                    // changes only when there are entries.
                    msgview.setAdapter(null);
                    if (mMessageDatas.size() > 0) {
                        MessageListAdapter forum = new MessageListAdapter(
                                this, 0, 0, mMessageDatas);
                        msgview.setAdapter(forum);
                        this.setTitle("Messages");
                        hideDialog();
                    } else {
                        hideDialog();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }

                break;
            case 11000:
                try {
                    JSONObject obj = new JSONObject(response);
                    // A reply with no "error" key gives an empty string here and counts as
                    // success; "true" is matched ignoring case.
                    if (obj.optString("error").equalsIgnoreCase("true")) {
                        hideDialog();
                        Toast.makeText(getApplicationContext(), obj.optString("error_msg"), Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Android devices get a plain message, iOS devices an alert payload
                    ParseQuery pushQuery = ParseInstallation.getQuery();
                    // Both device queries match the division, leave out the sender's own
                    // installations, and match deviceType with whereContains, a substring test.
                    pushQuery.whereEqualTo("classdivid", classdivisionid);
                    pushQuery.whereContains("deviceType","android");
                    pushQuery.whereNotEqualTo("username", username1);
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
                    pushQuery1.whereNotEqualTo("username", username1);
                    ParsePush push1 = new ParsePush();
                    push1.setQuery(pushQuery1);
                    push1.setData(data);
                    push1.sendInBackground();
                    // Also notify the installations subscribed to all divisions
                    if(!classdivisionid.equalsIgnoreCase("all")){
                        ParseQuery pushQuery2 = ParseInstallation.getQuery();
                        pushQuery2.whereEqualTo("classdivid", "all");
                        pushQuery2.whereContains("deviceType","android");
                        pushQuery2.whereNotEqualTo("username", username1);
                        ParsePush push2 = new ParsePush();
                        push2.setQuery(pushQuery2);
                        // Example: for division "FE-A" the Android text is "New Update On FE-A
                        // Discussion Board|discussion|FE-A", while the iOS alert below ends in
                        // "|studdisc" instead.
                        push2.setMessage("New Update On "+classdivisionid+" Discussion Board|discussion|"+classdivisionid);
                        push2.sendInBackground();
                        String push_alert3 = "New Update On "+classdivisionid+" Discussion Board|studdisc";
                        String push_sound3 = "default";
                        // Same alert and sound keys as the payload above, with the division named
                        // in the alert.
                        JSONObject data2 = new JSONObject();
                        data2.put("alert", push_alert3);
                        data2.put("sound", push_sound3);
                        ParseQuery pushQuery3 = ParseInstallation.getQuery();
                        pushQuery3.whereEqualTo("classdivid", "all");
                        pushQuery3.whereContains("deviceType","ios");
                        pushQuery3.whereNotEqualTo("username", username1);
                        ParsePush push3 = new ParsePush();
                        push3.setQuery(pushQuery3);
                        push3.setData(data2);
                        push3.sendInBackground();
                    }
                    // The input is cleared only after a successful, parseable reply. On an error
                    // the text stays so it can be sent again.
                    message.setText("");
                    getMessageData(classdivisionid);
                    hideDialog();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
      }



    @Override
    public void onRequestError(Exception e, int requestCode) {
        Toast.makeText(this, "No Network, Please try again later", Toast.LENGTH_SHORT).show();
        hideDialog();
    }

    @Override
    public void onRequestStarted(int requestCode) {
        pDialog.setMessage("Loading ...");
        showDialog();
    }
    private void showDialog() {
        // The isShowing guards make repeated show or hide calls do nothing after the first.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
