/*
 * Shows the forum messages for the signed-in user's class division by chaining two POST requests
 * to the same endpoint. onCreate takes the username from the session and asks for the user's class
 * division id under request code 9000. When that reply arrives, onRequestCompleted stores the id
 * and starts the message request under code 10000. The "forum" array in that second reply is
 * parsed into Forum items and bound to the list. Each request's start callback shows the shared
 * progress dialog, and each reply or error path hides it.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import in.evnodor.mmk.mmk.utils.AppConfig;
import in.evnodor.mmk.mmk.utils.AsyncHttpRequest;
import in.evnodor.mmk.mmk.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class stud_depart extends Activity implements AsyncHttpRequest.RequestListener {
    private Button btnsend;
    private ListView msgview;
    private EditText message;
    /**
     * Holds the id from the 9000 reply; it stays empty until that reply has been parsed.
     */
    String classdivisionid = "";

    /**
     * Not cancelable, so the user cannot close it with Back; only hideDialog closes it.
     */
    private ProgressDialog pDialog;

    SessionManager session;

    private String username1, div, year;
    private final Handler handler = new Handler();


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stud_depart);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);


        session = new SessionManager(getApplicationContext());
        msgview=(ListView)findViewById(R.id.msgview);

        // finish() only schedules the close, so onCreate returns here before any request is sent.
        if (session.checkLogin()) {
            finish();
            return;
        }

        HashMap<String, String> user = session.getUserDetails();

        username1=user.get("username");

        // Starts the chain: the message list cannot be requested until this reply supplies the
        // division id.
        getClassdivision_id(username1);

    }



    /**
     * Request code 10000 is what routes this reply to the message-list branch of
     * onRequestCompleted.
     */
    private void getMessageData(String classdiv) {
        String BaseURL = AppConfig.URL_LOGIN;
        Bundle params = new Bundle();
        params.putString("tag", "getdepartdata");
        params.putString("class_divisionId", classdiv);
        AsyncHttpRequest r = new AsyncHttpRequest(stud_depart.this, BaseURL, params,
                10000, AsyncHttpRequest.Type.POST);
        r.setRequestListener(stud_depart.this);
        r.execute();
    }

    /**
     * Request code 9000 routes this reply to the id-lookup branch, which then starts
     * getMessageData.
     */
    private void getClassdivision_id(String user) {
        String BaseURL = AppConfig.URL_LOGIN;
        Bundle params = new Bundle();
        params.putString("tag", "getclassdivision_Id");
        params.putString("username", user);
        AsyncHttpRequest r = new AsyncHttpRequest(stud_depart.this, BaseURL, params,
                9000, AsyncHttpRequest.Type.POST);
        r.setRequestListener(stud_depart.this);
        r.execute();
    }

    @Override
    public void onRequestCompleted(String response, int requestCode) {

        // requestCode is the code given to the AsyncHttpRequest constructor, so 9000 is the id
        // lookup and 10000 is the message list. Any other code matches no case and is ignored.
        switch (requestCode) {


            case 9000:
                try {
                    JSONObject obj = new JSONObject(response);
                    // getString throws if the key is absent, so a reply without an id ends in the
                    // catch, which closes the dialog, and no forum request is made.
                    String classdivid = obj.getString("class_divisionId");
                    classdivisionid=classdivid;
                    getMessageData(classdivid);


                   hideDialog();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }

                break;

            case 10000:
                try {

                    JSONObject json = new JSONObject(response);

                    hideDialog();



                    // getJSONArray throws JSONException if "forum" is missing or is not an array,
                    // which lands in the catch and shows the server-error toast.
                    ArrayList<Forum> mMessageDatas = new JSONParser().parseForumList(json.getJSONArray("forum"));
                    // The old adapter is cleared first, so an empty reply leaves the list blank
                    // instead of showing the previous rows.
                    msgview.setAdapter(null);





                    // With zero items no adapter is bound and the title is left unchanged.
                    if(mMessageDatas.size()>0) {

                        MessageListAdapter forum = new MessageListAdapter(stud_depart.this, 0, 0, mMessageDatas);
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


        }

    }

    @Override
    public void onRequestError(Exception error, int requestCode) {
        // Covers transport failures for both request codes with the same toast. Nothing is
        // retried, so the user must reopen the screen.
        Toast.makeText(stud_depart.this, "No Network, Please try again later", Toast.LENGTH_SHORT).show();
        hideDialog();
    }


    @Override
    public void onRequestStarted(int requestCode) {


        pDialog.setMessage("Loading ...");
        showDialog();
    }

    /**
     * The isShowing guard lets this be called when the dialog is already up, as happens when a
     * second request starts.
     */
    private void showDialog() {

        if (!pDialog.isShowing())
            pDialog.show();
    }
    /**
     * Calling this more than once, as the 10000 branch does, does no harm because of the guard.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
