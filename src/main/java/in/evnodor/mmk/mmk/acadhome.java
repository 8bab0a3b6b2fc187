/*
 * Academic menu that opens the syllabus, timetable, exam timetable, seminar and department
 * screens, choosing some targets by the course stored in the session. onCreate loads an ad and
 * finds the buttons, then finishes when the session check reports true. Otherwise it reads
 * username and course from the session and wires each button to start its screen, and the click
 * handlers read course again when tapped.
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

public class acadhome extends Activity{
SessionManager session;

	private Button TTbtn ;
	private Button examtt ;
	private Button seminars ;
	private Button coord ;

@Override
protected void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.acadhome);
//initialize the login session
	session = new SessionManager(getApplicationContext());
	//admob
	AdView mAdView = (AdView) findViewById(R.id.adView);
	AdRequest adRequest = new AdRequest.Builder()
			.build();
	mAdView.loadAd(adRequest);
	//find view id's
	syllabusBtn = (Button) findViewById(R.id.syllabusBtn);
	TTbtn = (Button) findViewById(R.id.TTbtn);
	examtt = (Button) findViewById(R.id.exam);


	seminars=(Button) findViewById(R.id.seminars);
	coord= (Button) findViewById(R.id.departdisc);


	//check the login state
	if (session.checkLogin()) {
		finish();
		return;
	}
	// Views are found before this check, but no listener is attached when the activity finishes
	// early.
	HashMap<String, String> user = session.getUserDetails();
	// username and course
	username = user.get("username");
	course = user.get("course");
	//coordinator access
	if (!course.equalsIgnoreCase("teacher"))
	{
		// The department button is made visible for every course except teacher, matched without
		// regard to case.
		coord.setVisibility(View.VISIBLE);
	}

	syllabusBtn.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// A course of teacher in any letter case opens teacher_syllabus; every other course
			// opens syllabus_semesters.
			if(course.equalsIgnoreCase("teacher"))
			{
				Intent i = new Intent(acadhome.this,
						teacher_syllabus.class);
				acadhome.this.startActivity(i);

			}
			else {
				Intent i = new Intent(acadhome.this,
						syllabus_semesters.class);
				acadhome.this.startActivity(i);
			}

		}
	});

	examtt.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent i = new Intent(acadhome.this,
					examtt.class);
			acadhome.this.startActivity(i);

		}
	});

	TTbtn.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			// Both branches start timetabledays, so course does not change where this button
			// leads.
			if(course.equalsIgnoreCase("teacher"))
			{
				Intent i = new Intent(acadhome.this,
						timetabledays.class);

				acadhome.this.startActivity(i);

			}
			else {
				Intent i = new Intent(acadhome.this,
						timetabledays.class);

				acadhome.this.startActivity(i);
			}
		}
	});
	seminars.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent i = new Intent(acadhome.this,
					seminar.class);

			acadhome.this.startActivity(i);
		}
	});
	coord.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent i = new Intent(acadhome.this,
					stud_depart.class);

			acadhome.this.startActivity(i);
		}
	});



}
/**
 * Declared after onCreate but assigned there; the click handlers read course when tapped, not when
 * they were wired.
 */
private Button syllabusBtn ;
private String username,course;
}
