/*
 * Offers seven weekday buttons and opens the matching timetable screen for the chosen day.
 * onCreate reads the username and course from the session and starts a "getclassdivision_Id"
 * request under code 9000, whose reply stores class_divisionId in classdivid. Each button branches
 * on course: "teacher" (any case) opens teachersTT with only the "day" extra, and any other course
 * opens timetable with "day" and classdivid under "classdivision_Id". The seven listeners are the
 * same apart from the day name, so the only shared state they read is course and classdivid.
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

public class timetabledays extends Activity implements
		AsyncHttpRequest.RequestListener {
	SessionManager session;
	/**
	 * course picks the target screen on each click; classdivid stays null until the 9000 reply
	 * sets it, and listeners read it at click time, not when they are created.
	 */
	private  String course,username,classdivid;
	private Button monday,tuesday,wednesday,thursday,friday,saturday,sunday;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetabledays);
		// session manager
		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		username= user.get("username");
		course = user.get("course");
		// Sent before the buttons are wired; the reply arrives later through onRequestCompleted.
		getClassdivision_id();

		monday=(Button)findViewById(R.id.MondayBtn);
		tuesday=(Button)findViewById(R.id.TuesdayBtn);
		wednesday=(Button)findViewById(R.id.WednesdayBtn);
		thursday=(Button)findViewById(R.id.ThursdayBtn);
		friday=(Button)findViewById(R.id.FridayBtn);
		saturday=(Button)findViewById(R.id.SaturdayBtn);
		sunday=(Button)findViewById(R.id.SundayBtn);


		monday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compared case-insensitively, so "Teacher" or "TEACHER" also lead to teachersTT;
				// course must be non-null here.
				if (course.equalsIgnoreCase("teacher")) {
					// teachersTT looks up lectures by the session's name, so no division id is
					// passed.
					Intent i= new Intent(timetabledays.this,teachersTT.class);
					i.putExtra("day","Monday");
					startActivity(i);
				} else {
					// timetable repeats the division lookup itself and replaces this extra with
					// the server's value.
					Intent i= new Intent(timetabledays.this, timetable.class);
					i.putExtra("day","Monday");
					i.putExtra("classdivision_Id",classdivid);
					startActivity(i);
				}
			}
		});

		tuesday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (course.equalsIgnoreCase("teacher")) {
					Intent i= new Intent(timetabledays.this,teachersTT.class);
					i.putExtra("day","Tuesday");
					startActivity(i);
				} else {
					Intent i= new Intent(timetabledays.this, timetable.class);
					// The extras are put in a different order than on the other days, but Intent
					// extras are keyed by name, so the result is the same.
					i.putExtra("classdivision_Id",classdivid);
					i.putExtra("day","Tuesday");
					startActivity(i);
				}
			}
		});

		wednesday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (course.equalsIgnoreCase("teacher")) {
					Intent i= new Intent(timetabledays.this,teachersTT.class);
					i.putExtra("day","Wednesday");
					startActivity(i);
				} else {
					Intent i= new Intent(timetabledays.this, timetable.class);
					i.putExtra("day","Wednesday");
					i.putExtra("classdivision_Id",classdivid);
					startActivity(i);
				}
			}
		});


		thursday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (course.equalsIgnoreCase("teacher")) {
					Intent i= new Intent(timetabledays.this,teachersTT.class);
					i.putExtra("day","Thursday");
					startActivity(i);
				} else {
					Intent i= new Intent(timetabledays.this, timetable.class);
					i.putExtra("day","Thursday");
					i.putExtra("classdivision_Id",classdivid);
					startActivity(i);
				}
			}
		});

		friday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (course.equalsIgnoreCase("teacher")) {
					Intent i= new Intent(timetabledays.this,teachersTT.class);
					i.putExtra("day","Friday");
					startActivity(i);
				} else {
					Intent i= new Intent(timetabledays.this, timetable.class);
					i.putExtra("day","Friday");
					i.putExtra("classdivision_Id",classdivid);
					startActivity(i);
				}
			}
		});

		saturday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (course.equalsIgnoreCase("teacher")) {
					Intent i= new Intent(timetabledays.this,teachersTT.class);
					i.putExtra("day","Saturday");
					startActivity(i);
				} else {
					Intent i= new Intent(timetabledays.this, timetable.class);
					i.putExtra("day","Saturday");
					i.putExtra("classdivision_Id",classdivid);
					startActivity(i);
				}
			}
		});


		sunday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (course.equalsIgnoreCase("teacher")) {
					Intent i= new Intent(timetabledays.this,teachersTT.class);
					i.putExtra("day","Sunday");
					startActivity(i);
				} else {
					Intent i= new Intent(timetabledays.this, timetable.class);
					i.putExtra("day","Sunday");
					i.putExtra("classdivision_Id",classdivid);
					startActivity(i);
				}
			}
		});
	}

	/**
	 * Same tag and username as timetable's lookup; 9000 is the code matched in onRequestCompleted.
	 */
	private void getClassdivision_id() {
		String BaseURL = AppConfig.URL_LOGIN;
		Bundle params = new Bundle();
		params.putString("tag", "getclassdivision_Id");
		params.putString("username", username);
		AsyncHttpRequest request = new AsyncHttpRequest(this, BaseURL, params, 9000,
				AsyncHttpRequest.Type.POST);
		request.setRequestListener(this);
		request.execute();

	}


	@Override
	public void onRequestCompleted(String response, int requestCode) {
		switch (requestCode) {
		case 9000:
			try {
				JSONObject json = new JSONObject(response);
				// If the key is missing this throws, classdivid keeps its old value, and only a
				// stack trace is printed.
				classdivid= json.getString("class_divisionId");
				String accessrights = json.getString("accessrights");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}


	}

	@Override
	public void onRequestError(Exception e, int requestCode) {
		// After a failed lookup classdivid keeps whatever it held, and the buttons still pass that
		// value to timetable.
		Toast.makeText(this,"No Network!",Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestStarted(int requestCode) {

	}


}
