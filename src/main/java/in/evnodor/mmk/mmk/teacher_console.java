/*
 * Teacher home screen. Each of its buttons opens another screen, and one of them, the department
 * discussion button, depends on server data. After the login check, onCreate sends a POST with
 * request code 9000 for the session username. The response's department value decides whether the
 * department discussion button is made visible, and it is passed on when that button is tapped. No
 * progress dialog is shown. A network failure only shows a toast and leaves that button as the
 * layout set it.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import in.evnodor.mmk.mmk.utils.AppConfig;
import in.evnodor.mmk.mmk.utils.AsyncHttpRequest;
import in.evnodor.mmk.mmk.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class teacher_console extends Activity implements AsyncHttpRequest.RequestListener{
    /**
     * The eight buttons; every one except deptdisc always opens a fixed screen.
     */
    private Button acheivements,events,allboard,timetable,seminars,examttupdate,alumdis,deptdisc;
    String username;
    /**
     * Set only by a successful 9000 response; stays null otherwise.
     */
    private String department;
    SessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_console_home);
        acheivements=(Button)findViewById(R.id.updateacheivements);
        events=(Button)findViewById(R.id.updateevents);
        seminars=(Button)findViewById(R.id.updateseminars);
        allboard=(Button)findViewById(R.id.studentdash);
        timetable=(Button)findViewById(R.id.timetable);
        alumdis=(Button)findViewById(R.id.alumdisc);
        examttupdate=(Button)findViewById(R.id.examtt);
        deptdisc=(Button)findViewById(R.id.departmentaldisc);
        session = new SessionManager(getApplicationContext());


        // finish() does not stop onCreate, so it returns here before the username is read.
        if (session.checkLogin()) {
            finish();
            return;
        }
        HashMap<String, String> user = session.getUserDetails();
        username = user.get("username");

        // The request runs asynchronously. The listeners below are attached right away, and only
        // deptdisc depends on its result.
        getClassdivision_id(username);

        timetable.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                Intent i = new Intent(teacher_console.this, teacher_TT.class);
                startActivity(i);
            }
        });
        examttupdate.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                Intent i = new Intent(teacher_console.this, updateexam.class);
                startActivity(i);
            }
        });

        acheivements.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(teacher_console.this, updateachievement.class);
                startActivity(i);
            }
        });
        seminars.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(teacher_console.this, updateseminar.class);
                startActivity(i);
            }
        });
        events.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(teacher_console.this, updateevent.class);
                startActivity(i);
            }
        });

        // The student board button opens the course, year and division picker, which then opens
        // discussionteacher.
        allboard.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(teacher_console.this, teacher_alldisc.class);
                startActivity(i);
            }
        });

        alumdis.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(teacher_console.this, alumteadis.class);
                // A fixed "alumnus" id is sent in place of a real class division, so this screen
                // always shows the alumni discussion.
                i.putExtra("class_divisionId","alumnus");
                startActivity(i);
            }
        });
        deptdisc.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(teacher_console.this, select_year.class);
                // department is null until the 9000 response arrives. The button is only made
                // visible after that, so normally department is set by the time it can be tapped.
                i.putExtra("Department", department);
                startActivity(i);
            }
        });



    }
    /**
     * Uses the same tag and endpoint as the class division lookup elsewhere. This screen reads
     * only the "department" field of the response.
     */
    private void getClassdivision_id(String username){
        String BaseURL = AppConfig.URL_LOGIN;
        Bundle params = new Bundle();
        params.putString("tag","getclassdivision_Id");
        params.putString("username", username);

        AsyncHttpRequest request = new AsyncHttpRequest(this, BaseURL, params, 9000, AsyncHttpRequest.Type.POST);
        request.setRequestListener(teacher_console.this);
        request.execute();
    }
    /**
     * Intentionally empty: no loading indicator is shown for the department lookup.
     */
    @Override
    public void onRequestStarted(int requestCode) {

    }

    @Override
    public void onRequestCompleted(String response, int requestCode) {

        // Only code 9000 is handled; any other code is ignored.
        switch(requestCode) {

            case 9000:{
                try {
                    JSONObject jobj = new JSONObject(response);
                    // getString throws when "department" is missing. The catch only logs, so
                    // department stays null and the button stays as the layout set it.
                    department = jobj.getString("department");
                    // The trimmed value must have at least two characters. For example, "IT" shows
                    // the button, while " A " trims to "A" and does not.
                    if(department.trim().length()>1){
                        deptdisc.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }

}}

    @Override
    public void onRequestError(Exception e, int requestCode) {
        // No retry follows the toast, so the department discussion button does not appear until
        // the screen is created again.
        Toast.makeText(this, "No Network!", Toast.LENGTH_SHORT).show();

    }
}
