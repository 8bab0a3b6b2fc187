/*
 * Fetches and lists the chapters for one subject and semester with the same request as syllabus.
 * Here the course is taken from the session unless the session's course is "teacher", in which
 * case it comes from the intent. The reply's "forum" array is bound through MessageListAdapter. An
 * empty result shows a "No Items Listed" toast.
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

public class syllabus_details extends Activity implements AsyncHttpRequest.RequestListener {
    private ListView msgview;
    private ProgressDialog pDialog;

    SessionManager session;

    /**
     * Only username, subj, sem and courseget are assigned in this class.
     */
    private String username,subj,course,sem,stud,courseget;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syllabushome);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        session = new SessionManager(getApplicationContext());
        msgview=(ListView)findViewById(R.id.msgview);

        if (session.checkLogin()) {
            finish();
            return;
        }
        HashMap<String, String> user = session.getUserDetails();
        username=user.get("username");
        // The session's "course" value doubles as the role marker. It must not be null, because
        // equalsIgnoreCase is called on it next.
        courseget=user.get("course");
        // teachers pick the course on a previous screen
        if (courseget.equalsIgnoreCase("teacher")) {

            courseget=getIntent().getExtras().getString("course");

        }
        // Semester and subject always come from the extras, for teachers and other users alike, so
        // getExtras() must be non-null.
        sem=getIntent().getExtras().getString("semester");
        subj=getIntent().getExtras().getString("subject");
         getsubjectdetails(subj,sem,courseget);
    }

    private void getsubjectdetails(String subject, String semester, String courseget) {
        String BaseURL = AppConfig.URL_LOGIN;
        Bundle params = new Bundle();
        params.putString("tag", "getchapters");
        params.putString("subject", subject);
        params.putString("semester", semester);
        params.putString("course", courseget);
        AsyncHttpRequest r = new AsyncHttpRequest(syllabus_details.this, BaseURL, params,
                10000, AsyncHttpRequest.Type.POST);
        r.setRequestListener(syllabus_details.this);
        r.execute();
    }

    @Override
    public void onRequestCompleted(String response, int requestCode) {

        switch (requestCode) {
            case 10000:
                try {

                    JSONObject json = new JSONObject(response);



                    // Uses the same parser as syllabus, but binds its result with
                    // MessageListAdapter instead of the syllabus adapter.
                    ArrayList<Forum> mMessageDatas = new JSONParsersyllabus().parseForumList(json.getJSONArray("forum"));
                    // Cleared before the size check, so an empty reply does not leave earlier rows
                    // on screen.
                    msgview.setAdapter(null);



                    if(mMessageDatas.size()>0)

                    {

                        MessageListAdapter forum = new MessageListAdapter(syllabus_details.this, 0, 0, mMessageDatas);
                        msgview.setAdapter(forum);

                    setTitle("Messages");
                        hideDialog();}
                        else{
                        hideDialog();
                        // Only this screen of the chapter views tells the user when the list is
                        // empty.
                        Toast.makeText(getApplicationContext(),"No Items Listed",Toast.LENGTH_LONG).show();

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
        // Any request failure ends here; the list stays empty and nothing is retried.
        Toast.makeText(syllabus_details.this, "No Network!", Toast.LENGTH_SHORT).show();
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
