/*
 * Runs a discussion board for the alumnus division: it loads messages, posts new ones and then
 * notifies other devices through Parse push. All server calls go through AsyncHttpRequest with
 * this activity as listener, and onRequestCompleted tells them apart by request code: 9000 is the
 * division lookup, 10000 the message list and 11000 a post. The shared classdivisionid field
 * decides which board is read and written. It starts empty and is set to alumnus in onCreate only
 * when the launching intent carries that division, or replaced by a 9000 reply. Every request
 * raises the loading dialog, and each reply or error dismisses it.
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

public class alumteadis extends Activity implements AsyncHttpRequest.RequestListener {
    private ListView msgview;
    private  EditText message;
    private ProgressDialog pDialog;
    private Button btnsend;
    SessionManager session;

    /**
     * Holds the board every fetch and post uses; while it stays empty no fetch starts from
     * onCreate, and a post would send an empty division.
     */
    String classdivisionid="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discussionboard);

        pDialog=new ProgressDialog(this);
        pDialog.setCancelable(false);



        // Session manager
        session = new SessionManager(getApplicationContext());
        msgview = (ListView) findViewById(R.id.msgview);
        btnsend=(Button) findViewById(R.id.send);
        message=(EditText) findViewById(R.id.msg);
        // Check the login state
        if (session.checkLogin())
        {
            finish();
            return;
        }
        // Getting user details by calling getUserDetails
        HashMap<String, String> user = session.getUserDetails();


        // username
        username1 = user.get("username");


        // The division comes from the launching intent's extras. Only "alumnus", in any case, sets
        // the board and loads messages; any other value leaves the list empty.
        String classdiv=this.getIntent().getExtras().getString("class_divisionId");
        if(classdiv.equalsIgnoreCase("alumnus"))
        {
            classdivisionid="alumnus";
            getMessageData(classdivisionid);
        }

        btnsend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String msg = message.getText().toString();
                // Text is checked after trimming: all spaces is rejected as blank, 501 characters
                // is rejected as too long, and the trimmed text is what gets posted.
                if (msg.trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Message cannot be blank", Toast.LENGTH_LONG).show();

                } else if (msg.trim().length() > 500) {
                    Toast.makeText(getApplicationContext(), "Message length cannot exceed 500 characters", Toast.LENGTH_LONG).show();

                } else {


                    updatemessages(msg.trim());

                }

            }
        });



    }
    /**
     * Created when the activity is constructed, so its runnables run on that same thread and may
     * touch views.
     */
    private  final Handler handler = new Handler();

    private void doTheAutoRefresh()
    {
        // Each run fetches the current board and then schedules itself again after 1000 ms, so
        // once started it repeats about once a second.
        handler.postDelayed(new Runnable() {

            @Override
            public void run()
            {
                getMessageData(classdivisionid);

                doTheAutoRefresh();
            }

        }, 1000 );
    }

    private String username1;
    /**
     * Asks for a user's division under code 9000; the reply replaces classdivisionid and triggers
     * a fresh fetch of that board.
     */
    private void getClassdivision_id(String user)
    {
        String BaseURL=AppConfig.URL_LOGIN;
        Bundle para=new Bundle();
        //passing args

        para.putString("tag", "getclassdivision_Id");
        para.putString("username",user);

        AsyncHttpRequest request=new AsyncHttpRequest(this,BaseURL,para,9000, AsyncHttpRequest.Type.POST);
        request.setRequestListener(this);
        request.execute();


    }

    /**
     * Posts under code 11000 with the session username and current board; the 11000 reply sends
     * the push notices and refreshes the list.
     */
    private void updatemessages(String msg)
    {
        String BaseURL=AppConfig.URL_LOGIN;
        Bundle para=new Bundle();
        //passing args

        para.putString("tag", "postforum");
        para.putString("username", username1);
        para.putString("class_divisionId", classdivisionid);
        para.putString("description",msg);

        AsyncHttpRequest request=new AsyncHttpRequest(this,BaseURL,para,11000,AsyncHttpRequest.Type.POST);
        request.setRequestListener(this);
        request.execute();


    }



    /**
     * Requests the messages for the given board under code 10000; the reply replaces the whole
     * list.
     */
    private void getMessageData(String classdiv)
    {
        String BaseURL=AppConfig.URL_LOGIN;
        Bundle para=new Bundle();
        //passing args

        para.putString("tag", "getforum");
        para.putString("class_divisionId", classdiv);

        AsyncHttpRequest request=new AsyncHttpRequest(this,BaseURL,para,10000, AsyncHttpRequest.Type.POST);
        request.setRequestListener(this);
        request.execute();


    }

    @Override
    public void onRequestCompleted(String data, int requestCode)
    {

        switch (requestCode)
        {
            case 9000:
                try
                {
                    JSONObject json = new JSONObject(data);
                    String classdivid=json.getString("class_divisionId");
                    // The looked-up division becomes the current board before the fetch, so the
                    // fetch and any later post use it.
                    classdivisionid=classdivid;
                    getMessageData(classdivisionid);
                    hideDialog();

                } catch (JSONException e)
                {
                    e.printStackTrace();

                }
                break;
            case 10000:
                try
                {
                    JSONObject json = new JSONObject(data);
                    hideDialog();
                    // Rows come from the reply's forum array; a missing key throws and is reported
                    // as a server error.
                    ArrayList<Forum> mMessageDatas=new JSONParser().parseForumList(json.getJSONArray("forum"));
                    msgview.setAdapter(null);
                    if(mMessageDatas.size()>0){
                        MessageListAdapter forum = new MessageListAdapter(this,0,0,mMessageDatas);
                        msgview.setAdapter(forum);

                        setTitle("Messages");
                        hideDialog();

                    }
                    else
                        hideDialog();

                } catch (JSONException e)
                {
                    e.printStackTrace();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }
                break;
            case 11000:
                try
                {
                    JSONObject json1 = new JSONObject(data);
                    // optString yields an empty string for a missing key, so only an explicit
                    // "true" counts as failure; break then leaves the switch before any push is
                    // sent.
                    if (json1.optString("error").equalsIgnoreCase("true")) {
                        hideDialog();
                        Toast.makeText(getApplicationContext(), json1.optString("error_msg"), Toast.LENGTH_LONG).show();
                        break;
                    }
                    // The first notice targets installations on the same board, excluding the
                    // poster's own username so the sender is not notified.
                    ParseQuery<ParseInstallation> pushQuery=ParseInstallation.getQuery();
                    pushQuery.whereEqualTo("classdivid",classdivisionid);
                    pushQuery.whereNotEqualTo("username",username1);
                    ParsePush push = new ParsePush();
                    push.setQuery(pushQuery);
                    push.setMessage("New Update On Discussion Board");
                    push.sendInBackground();

                    // The second notice targets installations registered under "all", excluding
                    // the poster, and names the board in its text.
                    ParseQuery<ParseInstallation> pushQueryall=ParseInstallation.getQuery();
                    pushQueryall.whereEqualTo("classdivid","all");
                    pushQueryall.whereNotEqualTo("username", username1);
                    ParsePush pushall = new ParsePush();
                    pushall.setQuery(pushQueryall);
                    pushall.setMessage("New Update On " + classdivisionid + " Discussion Board");
                    pushall.sendInBackground();
                    // The input is cleared and the board fetched again so the new post appears in
                    // the list.
                    message.setText("");
                    getMessageData(classdivisionid);
                    hideDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }
    @Override
    public void onRequestError(Exception e, int requestCode)
    {
        // Any failed request, whether fetch or post, shows this toast and clears the dialog; a
        // failed post keeps its text in the box.
        Toast.makeText(this,"No Network, Please try again later",Toast.LENGTH_SHORT).show();
        hideDialog();
    }
    @Override
    public void onRequestStarted(int requestCode)
    {
        // Runs for every request code, so fetches, posts and refresh cycles all raise the dialog.
        pDialog.setMessage("Loading ...");
        showDialog();
    }
    private void showDialog()
    {
        if (!pDialog.isShowing())
            pDialog.show();

    }
    private void hideDialog()
    {
        if(pDialog.isShowing())
            pDialog.dismiss();
    }
}
