/*
 * Shows the subjects of one semester as up to eight buttons, and opens syllabus_details for the
 * subject the user taps. onCreate reads the semester from the launching intent, checks the login
 * and picks the course. It then starts a POST with request code 9000, and the 9000 response starts
 * a second POST with code 10000. The 10000 response supplies the button labels. Both requests call
 * back into this activity, and onRequestCompleted tells them apart by request code. The one
 * progress dialog is shown when a request starts and hidden on completion or error.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import in.evnodor.mmk.mmk.utils.AppConfig;
import in.evnodor.mmk.mmk.utils.AsyncHttpRequest;
import in.evnodor.mmk.mmk.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class syllabus_sub extends Activity implements AsyncHttpRequest.RequestListener{
    /*buttons for 8 subject*/
    private Button sub1,sub2,sub3,sub4,sub5,sub6,sub7,sub8;

    /**
     * courseget is the session's course value and doubles as a role check. course is the value
     * sent to the server and put on teacher intents. For a teacher it comes from the intent's
     * "course" extra; for anyone else it equals courseget.
     */
    private String   username,course,courseget,semester;
    /**
     * Lookup key rebuilt for each subject entry: "sub" plus the entry index, for example "sub3".
     * It is reset to "sub" after each entry that matches a button.
     */
    private String sub="sub";
    /**
     * Made non-cancelable in onCreate, so the user cannot close it. It stays up until hideDialog
     * runs. Both requests share it.
     */
    private ProgressDialog pDialog;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syllabus_sub);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        session = new SessionManager(getApplicationContext());
        Intent intent = getIntent();
        // The launching intent must carry extras. getExtras() returns null when there are none,
        // and this line then throws a NullPointerException.
        semester = intent.getExtras().getString("semester");

        sub1=(Button)findViewById(R.id.sub1);
        sub2=(Button)findViewById(R.id.sub2);
        sub3=(Button)findViewById(R.id.sub3);
        sub4=(Button)findViewById(R.id.sub4);
        sub5=(Button)findViewById(R.id.sub5);
        sub6=(Button)findViewById(R.id.sub6);
        sub7=(Button)findViewById(R.id.sub7);
        sub8=(Button)findViewById(R.id.sub8);
        // finish() only marks the activity to close, so onCreate returns here.
        if (session.checkLogin()) {
            finish();
            return;
        }
        HashMap<String, String> user = session.getUserDetails();
        username = user.get("username");
        courseget=user.get("course");
        // Only the session course value "teacher", matched ignoring case, switches to the intent's
        // "course" extra. That extra must be present for teachers.
        if(courseget.equalsIgnoreCase("teacher")){
            course = getIntent().getExtras().getString("course");
        }
        else{
            course=courseget;
        }

        // Starts the request chain. The buttons get their server labels only after the 10000
        // response, so a tap before then sends whatever text the layout gave the button.
        getClassdivision_id();
        // The eight listeners differ only in which button's text they read. A teacher's intent
        // also carries course, because a teacher has no course of their own in the session. A
        // student's intent sends only semester and subject.
        sub1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(courseget.equalsIgnoreCase("teacher")) {
                    Intent i = new Intent(syllabus_sub.this, syllabus_details.class);
                    i.putExtra("semester",semester);
                    // The subject sent is the button's current label, which is the trimmed server
                    // string set in the 10000 branch.
                    i.putExtra("subject",sub1.getText().toString());
                    i.putExtra("course",course);
                    startActivity(i);
                }
                else{
                    Intent i = new Intent(syllabus_sub.this, syllabus_details.class);
                    i.putExtra("semester",semester);
                    i.putExtra("subject",sub1.getText().toString());
                    startActivity(i);
                }
            }
        });

        sub2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(courseget.equalsIgnoreCase("teacher")) {
                    Intent i = new Intent(syllabus_sub.this, syllabus_details.class);
                    i.putExtra("semester", semester);
                    i.putExtra("subject", sub2.getText().toString());
                    i.putExtra("course", course);
                    startActivity(i);
                }
                else{
                    Intent i = new Intent(syllabus_sub.this, syllabus_details.class);
                    i.putExtra("semester", semester);
                    i.putExtra("subject", sub2.getText().toString());
                    startActivity(i);
                }
            }
        });

        sub3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(courseget.equalsIgnoreCase("teacher")) {
                    Intent i = new Intent(syllabus_sub.this, syllabus_details.class);
                    i.putExtra("semester", semester);
                    i.putExtra("subject", sub3.getText().toString());
                    i.putExtra("course", course);
                    startActivity(i);
                }
                else {
                    Intent i = new Intent(syllabus_sub.this, syllabus_details.class);
                    i.putExtra("semester", semester);
                    i.putExtra("subject", sub3.getText().toString());
                    startActivity(i);
                }
            }
        });

        sub4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(courseget.equalsIgnoreCase("teacher")) {
                    Intent i = new Intent(syllabus_sub.this, syllabus_details.class);
                    i.putExtra("semester", semester);
                    i.putExtra("subject", sub4.getText().toString());
                    i.putExtra("course", course);
                    startActivity(i);
                }
                else{
                    Intent i = new Intent(syllabus_sub.this, syllabus_details.class);
                    i.putExtra("semester", semester);
                    i.putExtra("subject", sub4.getText().toString());
                    startActivity(i);
                }
            }
        });

        sub5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(courseget.equalsIgnoreCase("teacher")) {
                    Intent i = new Intent(syllabus_sub.this, syllabus_details.class);
                    i.putExtra("semester", semester);
                    i.putExtra("subject", sub5.getText().toString());
                    i.putExtra("course", course);
                    startActivity(i);
                }
                else {
                    Intent i = new Intent(syllabus_sub.this, syllabus_details.class);
                    i.putExtra("semester", semester);
                    i.putExtra("subject", sub5.getText().toString());
                    startActivity(i);
                }
            }
        });

        sub6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(courseget.equalsIgnoreCase("teacher")) {
                    Intent i = new Intent(syllabus_sub.this, syllabus_details.class);
                    i.putExtra("semester", semester);
                    i.putExtra("subject", sub6.getText().toString());
                    i.putExtra("course", course);
                    startActivity(i);
                }
                else {
                    Intent i = new Intent(syllabus_sub.this, syllabus_details.class);
                    i.putExtra("semester", semester);
                    i.putExtra("subject", sub6.getText().toString());
                    startActivity(i);
                }

            }
        });

        sub7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(courseget.equalsIgnoreCase("teacher")) {
                    Intent i = new Intent(syllabus_sub.this, syllabus_details.class);
                    i.putExtra("semester", semester);
                    i.putExtra("subject", sub7.getText().toString());
                    i.putExtra("course", course);
                    startActivity(i);
                }
                else{
                    Intent i = new Intent(syllabus_sub.this, syllabus_details.class);
                    i.putExtra("semester", semester);
                    i.putExtra("subject", sub7.getText().toString());
                    startActivity(i);
                }
            }
        });

        sub8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(courseget.equalsIgnoreCase("teacher")) {
                    Intent i = new Intent(syllabus_sub.this, syllabus_details.class);
                    i.putExtra("semester", semester);
                    i.putExtra("subject", sub8.getText().toString());
                    i.putExtra("course", course);
                    startActivity(i);
                }
                else{
                    Intent i = new Intent(syllabus_sub.this, syllabus_details.class);
                    i.putExtra("semester", semester);
                    i.putExtra("subject", sub8.getText().toString());
                    startActivity(i);
                }
            }
        });
    }

    /*get class_division id*/
    private void getClassdivision_id(){
        // AppConfig.URL_LOGIN is the endpoint for both requests, and the "tag" parameter selects
        // the server action. The request code 9000 comes back in every callback and routes the
        // response to case 9000.
        String BaseURL = AppConfig.URL_LOGIN;
        Bundle params = new Bundle();
        params.putString("tag","getclassdivision_Id");
        params.putString("username", username);

        AsyncHttpRequest request = new AsyncHttpRequest(this, BaseURL, params, 9000, AsyncHttpRequest.Type.POST);
        request.setRequestListener(syllabus_sub.this);
        request.execute();
    }
    /*get subjects*/
    private void getsubjects(String classdivid,String semester){

        // The semester parameter hides the field of the same name; the caller passes the field.
        // class_divisionId is filled from the course field rather than from classdivid, so a
        // teacher gets the intent's course and a student gets the session course.
        String BaseURL = AppConfig.URL_LOGIN;
        Bundle params = new Bundle();
        params.putString("tag","getsubjects");
        params.putString("class_divisionId",course);
        params.putString("semester", semester);

        // Request code 10000 sends this response to the subject-parsing case.
        AsyncHttpRequest request = new AsyncHttpRequest(this, BaseURL, params, 10000, AsyncHttpRequest.Type.POST);
        request.setRequestListener(syllabus_sub.this);
        request.execute();
    }

    @Override
    public void onRequestStarted(int requestCode) {
        // Runs for both request codes, so the same "Loading ..." dialog covers the whole chain.
        pDialog.setMessage("Loading ...");
        showDialog();
    }

    @Override
    public void onRequestCompleted(String response, int requestCode) {

        // Any other request code falls through the switch with no effect.
        switch(requestCode) {
            case 9000: {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException if either key is missing. The catch below
                    // then closes the dialog and the subjects request never starts. Neither value
                    // read here is used in the subjects request.
                    String classdivid = jsonObject.getString("class_divisionId");
                    String accessrights = jsonObject.getString("accessrights");
                    getsubjects(classdivid, semester);
                    hideDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case 10000: {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // error is read as text and compared ignoring case. A value that is neither
                    // "false" nor "true" matches no branch, so no buttons or navigation change.
                    String error = jsonObject.getString("error");
                    if (error.equalsIgnoreCase("false")) {
                        hideDialog();
                        JSONArray subjects = jsonObject.getJSONArray("subjects");
                        // When the subjects array is empty, the loop does not run and every button
                        // keeps its layout state.
                        String[] subjectsArray = new String[subjects.length()];
                        for (int i = 0; i < subjects.length(); i++) {
                            subjectsArray[i] = subjects.getString(i);
                            // For i = 2, sub goes from "sub" to "sub2", which selects the third
                            // button, sub3. Index i always maps to button i + 1.
                            sub = sub.concat(String.valueOf(i));
                            if(sub.equalsIgnoreCase("sub0")){
                                sub1.setVisibility(View.VISIBLE);
                                // Keeps characters 12 through length-3 of each entry, dropping a
                                // 12-character prefix and a 2-character suffix. For a 30-character
                                // entry that is indices 12 to 27, which is 16 characters. An entry
                                // shorter than 14 characters makes substring throw
                                // StringIndexOutOfBoundsException, which the JSONException catch
                                // does not handle.
                                sub1.setText(subjectsArray[i].substring(12,subjectsArray[i].length()-2));
                                sub = "sub";
                            }
                            else if(sub.equalsIgnoreCase("sub1")){
                                sub2.setVisibility(View.VISIBLE);
                                sub2.setText(subjectsArray[i].substring(12, subjectsArray[i].length() - 2));
                                sub = "sub";
                            }
                            else if(sub.equalsIgnoreCase("sub2")){
                                sub3.setVisibility(View.VISIBLE);
                                sub3.setText(subjectsArray[i].substring(12,subjectsArray[i].length()-2));
                                sub = "sub";
                            }
                            else if(sub.equalsIgnoreCase("sub3")){
                                sub4.setVisibility(View.VISIBLE);
                                sub4.setText(subjectsArray[i].substring(12,subjectsArray[i].length()-2));
                                sub = "sub";
                            }
                            else if(sub.equalsIgnoreCase("sub4")){
                                sub5.setVisibility(View.VISIBLE);
                                sub5.setText(subjectsArray[i].substring(12,subjectsArray[i].length()-2));
                                sub = "sub";
                            }
                            else if(sub.equalsIgnoreCase("sub5")){
                                sub6.setVisibility(View.VISIBLE);
                                sub6.setText(subjectsArray[i].substring(12,subjectsArray[i].length()-2));
                                sub = "sub";
                            }
                            else if(sub.equalsIgnoreCase("sub6")){
                                sub7.setVisibility(View.VISIBLE);
                                sub7.setText(subjectsArray[i].substring(12,subjectsArray[i].length()-2));
                                sub = "sub";
                            }
                            else if(sub.equalsIgnoreCase("sub7")){
                                sub8.setVisibility(View.VISIBLE);
                                sub8.setText(subjectsArray[i].substring(12,subjectsArray[i].length()-2));
                                sub = "sub";
                            }
                        }

                    } else if (error.equalsIgnoreCase("true")) {
                        hideDialog();
                        Toast.makeText(getApplicationContext(), "No Subjects", Toast.LENGTH_LONG).show();
                        // finish() removes this screen from the back stack, so Back from acadhome
                        // does not come back to an empty subject list.
                        Intent i = new Intent(this, acadhome.class);
                        startActivity(i);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }


                break;
            }

        }
    }

    @Override
    public void onRequestError(Exception e, int requestCode) {

        // Every failure, of either request, gets the same toast. The chain stops there and nothing
        // is retried.
        Toast.makeText(this, "No Network!", Toast.LENGTH_SHORT).show();
        hideDialog();
    }

    /**
     * The isShowing guards make showDialog and hideDialog safe to call more than once. The 9000
     * case hides the dialog after starting the next request, and errors may arrive while nothing
     * is showing.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
