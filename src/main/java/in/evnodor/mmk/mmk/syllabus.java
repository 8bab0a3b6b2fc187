/*
 * Fetches the chapter list for one subject and shows it with MessageListAdapterSyllabus. The
 * subject, semester and course all come from the intent extras set by the screen that opened it.
 * One POST under request code 10000 carries these values, and its "forum" array is parsed into
 * Forum items for the list. The progress dialog is shown when the request starts and hidden on
 * every outcome.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import in.evnodor.mmk.mmk.utils.AppConfig;
import in.evnodor.mmk.mmk.utils.AsyncHttpRequest;
import in.evnodor.mmk.mmk.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class syllabus extends Activity implements AsyncHttpRequest.RequestListener {
    private ListView msgview;
    private ProgressDialog pDialog;

    SessionManager session;

    /**
     * Of these, only username, subj, sem and courseget are assigned in this class.
     */
    private String username,subj,course,sem,stud,courseget;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syllabushome);

        session = new SessionManager(getApplicationContext());
        msgview=(ListView)findViewById(R.id.msgview);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // finish() does not end onCreate, so it returns here.
        if (session.checkLogin()) {
        finish();
        return;
                        }
        HashMap<String, String> user = session.getUserDetails();
        // username is read from the session but is not sent with the chapter request.
        username=user.get("username");
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with extras. A missing key only yields null, which is then sent as that
        // parameter.
        courseget=getIntent().getExtras().getString("course");
        sem=getIntent().getExtras().getString("semester");
        subj=getIntent().getExtras().getString("subject");
        // The course always comes from the intent here, whatever the user's role, unlike
        // syllabus_details.
        getsubjectdetails(subj,sem,courseget);
    }
    private void getsubjectdetails(String subject, String semester, String courseget) {
        String BaseURL = AppConfig.URL_LOGIN;
        Bundle params = new Bundle();
        params.putString("tag", "getchapters");
        params.putString("subject", subject);
        params.putString("semester", semester);
        params.putString("course", courseget);
        AsyncHttpRequest r = new AsyncHttpRequest(syllabus.this, BaseURL, params,
                10000, AsyncHttpRequest.Type.POST);
        r.setRequestListener(syllabus.this);
        r.execute();
    }

    @Override
    public void onRequestCompleted(String response, int requestCode) {

        switch (requestCode) {

            case 10000:
                try {

                    JSONObject json = new JSONObject(response);
                    // A missing or non-array "forum" throws JSONException and goes to the catch.
                    // An empty array yields a list of size zero.
                    ArrayList<Forum> mMessageDatas = new JSONParsersyllabus().parseForumList(json.getJSONArray("forum"));
                    msgview.setAdapter(null);
                    // An empty result leaves the cleared list blank, with no toast and no title
                    // change.
                    if(mMessageDatas.size()>0)
                    {

                        MessageListAdapterSyllabus forum = new MessageListAdapterSyllabus(syllabus.this, 0, 0, mMessageDatas);
                        msgview.setAdapter(forum);

                        setTitle("Messages");
                       }
                    // Hidden for both empty and non-empty results, and on a parse failure below.
                    hideDialog();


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
        // Here the dialog is hidden before the toast, the reverse of the order in the other
        // screens; both happen on every request error.
        hideDialog();
        Toast.makeText(this, "No Network!", Toast.LENGTH_SHORT).show();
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
