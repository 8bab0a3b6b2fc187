/*
 * Shows the main menu after login and shows or hides two buttons according to the user's division
 * and access rights. onCreate finishes at once when the session check reports true. Otherwise it
 * reads the username from the session and calls getClassdivision_id, which posts an async request
 * under code 9000. onRequestStarted shows a non-cancelable loading dialog and the completion and
 * error callbacks dismiss it, so the menu is blocked while the lookup runs. onRestart repeats the
 * lookup each time the screen comes back, so the buttons follow the current server reply.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.evnodor.mmk.mmk.utils.AppConfig;
import in.evnodor.mmk.mmk.utils.AsyncHttpRequest;
import in.evnodor.mmk.mmk.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class _4homepage extends Activity implements AsyncHttpRequest.RequestListener{
    /**
     * Their visibility is set from the 9000 reply: teacher by access rights and acadhome by
     * division.
     */
    private Button teacher ;
    private Button studalum ;
    //session manager
    SessionManager session;
    //progress dialog
    private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apphome);
        //findview id's
        acadhome = (Button) findViewById(R.id.acadBtn);
        // These button fields are declared further down the class but are assigned here, before
        // any listener or callback reads them.
        events = (Button) findViewById(R.id.eventsbtn);
        acheivements = (Button) findViewById(R.id.achievementsbtn);
        discussionbrd = (Button) findViewById(R.id.dboardbtn);
        teacher = (Button) findViewById(R.id.teacher);
        studalum = (Button) findViewById(R.id.studalum);

//calling admob class

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        //progress dialog

        pDialog = new ProgressDialog(this);
        // A non-cancelable dialog keeps the user from using the menu until the lookup answers or
        // fails.
        pDialog.setCancelable(false);

        //session manager
        session = new SessionManager(getApplicationContext());



        //check the login state
        if (session.checkLogin())
        {
            // Returning right after finish skips the lookup and all listener setup when the
            // session check reports true.
            finish();
            return;
        }
        // The username read here is sent with the lookup and passed on to the academic screen.
        HashMap<String, String> user = session.getUserDetails();
        // username
        username = user.get("username");

//lets check the type of user and then allot userrights to the user
        //use async task with a call back

        getClassdivision_id();




        // The class literal in the intent below names the acadhome activity, not this button field
        // of the same name.
        acadhome.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent i = new Intent(getApplicationContext(),
                        acadhome.class);
                // Only the academic screen receives the username as an extra; the other buttons
                // start their screens without one.
                i.putExtra("username",username);
                startActivity(i);


            }
        });

        events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), events.class);
                startActivity(i);
            }
        });
        acheivements.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getApplicationContext(), acheivemnts.class);
                startActivity(i);
            }
        });

        discussionbrd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), discussion.class);
//                independant discussion board
                i.putExtra("class_divisionId","others");
                startActivity(i);


            }
        });
        teacher.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), teacher_console.class);
                startActivity(i);
            }
        });
        studalum.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), studalumdisc.class);
                startActivity(i);


            }
        });
    }
    @Override
    public void onRestart()
    {
        super.onRestart();
        // The username is read from the session again and the lookup repeated, so button
        // visibility is refreshed each time the activity restarts.
        HashMap<String, String> user = session.getUserDetails();
        // username
        username = user.get("username");

//lets check the type of user and then allot userrights to the user
        //use async task with a call back

        getClassdivision_id();

        // hideDialog checks isShowing first, so this call is harmless when no dialog is up.
        hideDialog();





    }
    //initialize buttons
    private Button acadhome ;
    private Button events ;
    private Button acheivements ;
    private Button discussionbrd ;
    private  String username;
    /**
     * Sends the username with tag getclassdivision_Id under request code 9000, which is the only
     * code onRequestCompleted acts on.
     */
    private void getClassdivision_id()
    {
        String BaseURL=AppConfig.URL_LOGIN;
        Bundle para=new Bundle();
        //passing args

        para.putString("tag", "getclassdivision_Id");
        para.putString("username",username);

        // The 9000 here must match the case label in onRequestCompleted or the reply is dropped by
        // the default branch.
        AsyncHttpRequest request=new AsyncHttpRequest(this,BaseURL,para,9000, AsyncHttpRequest.Type.POST);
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
                    // getString throws if either key is missing, which sends control to the catch
                    // and leaves the buttons as they were.
                    String classdivid=json.getString("class_divisionId");
                    String access=json.getString("accessrights");
                    // For class_divisionId "alumnus" and accessrights "2", both the academic and
                    // teacher buttons end up GONE; for any other division with accessrights "0",
                    // both are VISIBLE.
                    if (!classdivid.equalsIgnoreCase("alumnus"))
                    {
                        acadhome.setVisibility(View.VISIBLE);
                        hideDialog();
                    }
                    else acadhome.setVisibility(View.GONE);
                    // Only an access value of exactly "0" shows the teacher console.
                    if (access.equalsIgnoreCase("0")) {
                        teacher.setVisibility(View.VISIBLE);
                        hideDialog();
                    }
                    else teacher.setVisibility(View.GONE);
                    // Dismisses the dialog on every parsed reply, including the cases where
                    // neither branch above hid it.
                    hideDialog();

                } catch (JSONException e)
                {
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
        // The dialog is dismissed before the toast so a failed lookup does not leave the menu
        // blocked.
        hideDialog();
        Toast.makeText(this,"No Network!",Toast.LENGTH_SHORT).show();

    }
    @Override
    public void onRequestStarted(int requestCode)
    {
        // Runs for each request started here, so every lookup, including those from onRestart,
        // shows the dialog.
        pDialog.setMessage("Loading ...");
        showDialog();
    }
    /**
     * The isShowing check prevents a second show when a dialog is already up.
     */
    private void showDialog()
    {
        if (!pDialog.isShowing())
            pDialog.show();

    }
    /**
     * The isShowing check makes repeated hide calls do nothing after the first.
     */
    private void hideDialog()
    {
        if(pDialog.isShowing())
            pDialog.dismiss();
    }
}
