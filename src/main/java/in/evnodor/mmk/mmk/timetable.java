/*
 * Shows a student's class timetable for one day through two chained POST requests. onCreate reads
 * the username from the session and a "classdivision_Id" extra, then getClassdivision_id asks the
 * server for the class division under code 9000. When that reply arrives, its "class_divisionId"
 * replaces the extra's value and getMessageData requests "getTimeTable" for that division and the
 * "day" extra under code 10000. The second reply is parsed into Forum rows and shown through
 * MessageListAdapter, with a progress dialog shown on each request start and hidden after replies
 * and errors.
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

public class timetable extends Activity implements
		AsyncHttpRequest.RequestListener {
	SessionManager session;
	private ProgressDialog pDialog;
	private ListView msgview;
	private String username;
	/**
	 * Starts empty, is set from the intent extra, then overwritten by the server's 9000 reply
	 * before the timetable request uses it.
	 */
	String classdivisionid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable);
		// session manager
		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		username= user.get("username");
		// getExtras() must be non-null; this value is kept only until the 9000 reply replaces it.
		classdivisionid= getIntent().getExtras().getString("classdivision_Id");
		pDialog = new ProgressDialog(this);
		pDialog.setCancelable(false);

		msgview = (ListView) findViewById(R.id.msgview);
		// Starts the chain: the timetable request is sent only from the 9000 handler, so no list
		// loads if this lookup fails.
		getClassdivision_id(username);
	}
	private void getClassdivision_id(String user) {
		String BaseURL = AppConfig.URL_LOGIN;
		Bundle params = new Bundle();
		params.putString("tag", "getclassdivision_Id");
		params.putString("username", user);
		// 9000 is the request code that onRequestCompleted's first case handles.
		AsyncHttpRequest request = new AsyncHttpRequest(this, BaseURL, params, 9000,
				AsyncHttpRequest.Type.POST);
		request.setRequestListener(this);
		request.execute();

	}
	private void getMessageData(String classdiv) {
		String BaseURL = AppConfig.URL_LOGIN;
		Bundle params = new Bundle();
		params.putString("tag", "getTimeTable");
		params.putString("class_divisionId", classdiv);
		// The day string is sent exactly as the launching intent gave it, such as "Monday" from
		// timetabledays.
		params.putString("day",getIntent().getExtras().getString("day"));
		AsyncHttpRequest request = new AsyncHttpRequest(this, BaseURL, params,
				10000, AsyncHttpRequest.Type.POST);
		request.setRequestListener(this);
		request.execute();
	}
	@Override
	public void onRequestCompleted(String response, int requestCode) {
		switch (requestCode) {
		case 9000:
			try {
				JSONObject json = new JSONObject(response);
				// Throws JSONException if the key is absent, which skips the follow-up request and
				// shows the server-error toast.
				String classdivid= json.getString("class_divisionId");
				classdivisionid=classdivid;
				getMessageData(classdivisionid);
				hideDialog();
			} catch (JSONException e) {
				e.printStackTrace();
				hideDialog();
				Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
			}
			break;
		case 10000:
			try {
				JSONObject json = new JSONObject(response);
				// Only "false" (any case) fills the list and "true" shows the no-lectures toast;
				// any other value changes nothing.
				if(json.getString("error").equalsIgnoreCase("false")) {
					ArrayList<Forum> mMessageDatas = new JSONParser3().parseForumList(json.getJSONArray("forum"));
					// Clearing the adapter first means an empty array leaves an empty list rather
					// than old rows.
					msgview.setAdapter(null);
					if(mMessageDatas.size() > 0 ) {
						MessageListAdapter forum = new MessageListAdapter(timetable.this,0, 0, mMessageDatas);
						// updating listview
						msgview.setAdapter(forum);
						setTitle("Messages");
					}
				} else if(json.getString("error").equalsIgnoreCase("true")) {
					Toast.makeText(getApplicationContext(),"No Lectures for selected day", Toast.LENGTH_LONG).show();
				}
				hideDialog();
			} catch (JSONException e) {
				e.printStackTrace();
				hideDialog();
				Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
			}
			break;
			case 11000:
				try {
					JSONObject json = new JSONObject(response);
					getMessageData(classdivisionid);
					hideDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}


	}

	@Override
	public void onRequestError(Exception e, int requestCode) {
		// Shown for a failure of either request, 9000 or 10000 alike.
		Toast.makeText(this, "No Network!", Toast.LENGTH_SHORT).show();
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
