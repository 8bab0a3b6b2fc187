/*
 * Shows a class division's department discussion and lets the signed-in user post to it. onCreate
 * checks the session, reads the division id from the launching intent and asks the server for the
 * board. The send button validates the text and posts it. Both requests go to the same URL, told
 * apart by a "tag" parameter, and their replies come back to onRequestCompleted, which switches on
 * the request code: 10000 for the list, 11000 for the post. A successful post pushes a notice to
 * the division's other installations and reloads the list.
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

public class depart_disc extends Activity implements AsyncHttpRequest.RequestListener{
    private EditText message;
    private Button btnsend;
    private ListView msgview;
    private ProgressDialog pDialog;
    SessionManager session;
    /**
     * Division id taken from the intent extra; it is sent with every load and post and picks the
     * push audience.
     */
    String classdivisionid="";
    private String div;
    private String year;
    private String username1;
    /**
     * Created with the activity on the main thread, so runnables posted to it run there too.
     */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.departmental_discussion);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        session = new SessionManager(getApplicationContext());


        msgview=(ListView)findViewById(R.id.msgview);
        btnsend=(Button)findViewById(R.id.send);
        message=(EditText)findViewById(R.id.msg);

        // finish() only marks the activity to close, so onCreate returns here.
        if (session.checkLogin()) {
            finish();
            return;
        }

        HashMap<String, String> user = session.getUserDetails();
        username1= user.get("username");
        // The launching intent must carry extras, since getExtras() returns null when none were
        // put and this line would then throw.
        classdivisionid= getIntent().getExtras().getString("classdivision_id");
        getMessageData(classdivisionid);
        btnsend.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Example: "  hi  " trims to "hi" (length 2) and is posted as "hi"; only spaces
                // trims to length 0 and gives the blank toast; 501 characters after trimming gives
                // the length toast.
                String m=message.getText().toString();
                // The limit is measured on the trimmed text, and the trimmed text is sent.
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
     * Reloads the board after 1000 ms, and each run schedules the next, so once called it repeats
     * about every second.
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

    private void updatemessages(String m) {
        // Sent under tag "postdepartdata"; 11000 matches the case in onRequestCompleted that reads
        // this reply.
        String BaseURL = AppConfig.URL_LOGIN;
        Bundle params = new Bundle();
        params.putString("tag", "postdepartdata");
        params.putString("username", username1);
        params.putString("class_divisionId", classdivisionid);
        params.putString("description",m );
        AsyncHttpRequest r = new AsyncHttpRequest(this, BaseURL, params, 11000, AsyncHttpRequest.Type.POST);
        r.setRequestListener(this);
        r.execute();
    }
    /**
     * Sent under tag "getdepartdata"; case 10000 reads the reply.
     */
    private void getMessageData(String classdiv) {
        String BaseURL = AppConfig.URL_LOGIN;

        Bundle params = new Bundle();
        params.putString("tag", "getdepartdata");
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
            case 10000:
                JSONObject json;
                try {
                    // The reply must be a JSON object holding a "forum" array; non-JSON text or a
                    // missing key throws JSONException and ends in the catch.
                    json = new JSONObject(response);
                    hideDialog();
                    ArrayList<Forum> mMessageDatas = new JSONParser()
                            .parseForumList(json.getJSONArray("forum"));
                    // The list is cleared first and an adapter set only when there are entries, so
                    // an empty array leaves the list blank and the title unchanged.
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
                    // A reply that is not JSON, or whose "error" is "true", skips the push and the
                    // refresh.
                    JSONObject obj = new JSONObject(response);
                    // optString returns an empty string for a missing key, so a reply without
                    // "error" counts as success; the match ignores case, so "TRUE" is an error
                    // too. The break leaves the switch.
                    if (obj.optString("error").equalsIgnoreCase("true")) {
                        hideDialog();
                        Toast.makeText(getApplicationContext(), obj.optString("error_msg"), Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Notify the other members of the class division
                    ParseQuery pushQuery = ParseInstallation.getQuery();
                    pushQuery.whereEqualTo("classdivid", classdivisionid );
                    // Leaves out the sender's own installations.
                    pushQuery.whereNotEqualTo("username", username1);
                    ParsePush push = new ParsePush();
                    push.setQuery(pushQuery);
                    push.setMessage("New Update On Coordinator Board|department");
                    push.sendInBackground();
                    // The input is emptied and the list reloaded only on this success path, so
                    // after an error the typed text stays.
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



    /**
     * Load and post failures both end here with the same toast; the dialog is not cancelable, so
     * it is closed here.
     */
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
        // The isShowing checks mean a second call to either method does nothing, so the reply
        // cases can hide more than once.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
