/*
 * Shows six semester buttons, and each one opens syllabus_sub with a "semester" extra holding that
 * semester's label. The user's role comes from the session's "course" value. For "teacher", the
 * "course" extra this screen received is passed on as well; other users send only the semester. A
 * banner ad is also requested when the screen is created.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.evnodor.mmk.mmk.utils.SessionManager;

import java.util.HashMap;

public class syllabus_semesters extends Activity {
    private Button sem1, sem2, sem3, sem4, sem5, sem6;

    SessionManager session;

    /**
     * Read once in onCreate and checked on every button click to choose which extras to send.
     */
    private String course;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syllabus_semesters);

        // The ad is requested before the login check, so it is loaded even when the screen then
        // finishes.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        session = new SessionManager(getApplicationContext());

        sem1 = (Button) findViewById(R.id.sem1);
        sem2 = (Button) findViewById(R.id.sem2);
        sem3 = (Button) findViewById(R.id.sem3);
        sem4 = (Button) findViewById(R.id.sem4);
        sem5 = (Button) findViewById(R.id.sem5);
        sem6 = (Button) findViewById(R.id.sem6);

        // No return follows finish() here, so the rest of onCreate still runs and the listeners
        // are still attached.
        if (session.checkLogin()) {
            finish();
        }
        HashMap<String, String> user = session.getUserDetails();
        // Must be non-null, because every click handler calls equalsIgnoreCase on it.
        course = user.get("course");


        // All six listeners follow the same pattern and differ only in the semester label they
        // send, "Semester I" through "Semester VI".
        sem1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // For teachers the course is forwarded unchanged from this screen's own extras.
                // This screen must therefore be opened with extras, or getExtras() returns null.
                if (course.equalsIgnoreCase("teacher")) {
                    Intent i = new Intent(syllabus_semesters.this, syllabus_sub.class);
                    i.putExtra("semester", "Semester I");
                    i.putExtra("course", getIntent().getExtras().getString("course"));
                    startActivity(i);
                } else {
                    // Other users get no "course" extra; their course is looked up from the
                    // session further on.
                    Intent i = new Intent(syllabus_semesters.this, syllabus_sub.class);
                    i.putExtra("semester", "Semester I");
                    startActivity(i);

                }
            }

        });

        sem2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (course.equalsIgnoreCase("teacher")) {
                    Intent i = new Intent(syllabus_semesters.this, syllabus_sub.class);
                    i.putExtra("semester", "Semester II");
                    i.putExtra("course", getIntent().getExtras().getString("course"));
                    startActivity(i);
                } else {
                    Intent i = new Intent(syllabus_semesters.this, syllabus_sub.class);
                    i.putExtra("semester", "Semester II");
                    startActivity(i);

                }
            }

        });

        sem3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (course.equalsIgnoreCase("teacher")) {
                    Intent i = new Intent(syllabus_semesters.this, syllabus_sub.class);
                    i.putExtra("semester", "Semester III");
                    i.putExtra("course", getIntent().getExtras().getString("course"));
                    startActivity(i);
                } else {
                    Intent i = new Intent(syllabus_semesters.this, syllabus_sub.class);
                    i.putExtra("semester", "Semester III");
                    startActivity(i);

                }

            }

        });

        sem4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (course.equalsIgnoreCase("teacher")) {
                    Intent i = new Intent(syllabus_semesters.this, syllabus_sub.class);
                    i.putExtra("semester", "Semester IV");
                    i.putExtra("course", getIntent().getExtras().getString("course"));
                    startActivity(i);
                } else {
                    Intent i = new Intent(syllabus_semesters.this, syllabus_sub.class);
                    i.putExtra("semester", "Semester IV");
                    startActivity(i);

                }

            }

        });

        sem5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (course.equalsIgnoreCase("teacher")) {
                    Intent i = new Intent(syllabus_semesters.this, syllabus_sub.class);
                    i.putExtra("semester", "Semester V");
                    i.putExtra("course", getIntent().getExtras().getString("course"));
                    startActivity(i);
                } else {
                    Intent i = new Intent(syllabus_semesters.this, syllabus_sub.class);
                    i.putExtra("semester", "Semester V");
                    startActivity(i);

                }

            }

        });

        // Last of the six. Changing a label means editing both branches of its listener, since
        // each branch sets the "semester" extra separately.
        sem6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (course.equalsIgnoreCase("teacher")) {
                    Intent i = new Intent(syllabus_semesters.this, syllabus_sub.class);
                    i.putExtra("semester", "Semester VI");
                    i.putExtra("course", getIntent().getExtras().getString("course"));
                    startActivity(i);
                } else {
                    Intent i = new Intent(syllabus_semesters.this, syllabus_sub.class);
                    i.putExtra("semester", "Semester VI");
                    startActivity(i);

                }

            }

        });
    }


}
