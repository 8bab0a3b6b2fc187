/*
 * Fetches the signed-in teacher's lectures for one day and lists them. onCreate reads the
 * teacher's name from the session, then getMessageData posts tag "getTeacherTT" with that name and
 * the "day" extra, under request code 10000. The listener callbacks drive the UI: onRequestStarted
 * shows a non-cancelable progress dialog, onRequestCompleted parses the reply into Forum rows for
 * MessageListAdapter, and onRequestError reports no network. Both the reply and the error path
 * dismiss the dialog. The activity must be started with a "day" extra, as timetabledays does.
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

public class teachersTT extends Activity implements
		AsyncHttpRequest.RequestListener {
	SessionManager session;
	private ProgressDialog pDialog;
	private ListView msgview;
	private String course, name,username;
	String classdivisionid="";

	/**
	 * The day comes from the launching intent, so getExtras() must be non-null; name must already
	 * be set by onCreate before this runs.
	 */
	private void getMessageData() {
		String baseUrl = AppConfig.URL_LOGIN;
		Bundle params = new Bundle();
		params.putString("tag", "getTeacherTT");
		params.putString("name", name);
		params.putString("day",getIntent().getExtras().getString("day"));
		AsyncHttpRequest request = new AsyncHttpRequest(this, baseUrl, params,
				10000, AsyncHttpRequest.Type.POST);
		request.setRequestListener(this);
		request.execute();
	}
	/**
	 * The isShowing checks here and in showDialog make repeated show or hide calls do nothing
	 * extra.
	 */
	private void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	private void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable);
		// session manager
		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		name = user.get("name");
		username = user.get("username");
		course= user.get("course");
		pDialog = new ProgressDialog(this);
		// Non-cancelable, so the user cannot close the dialog while the request runs; only
		// hideDialog closes it.
		pDialog.setCancelable(false);

		msgview = (ListView) findViewById(R.id.msgview);
		getMessageData();
	}


	@Override
	public void onRequestCompleted(String response, int requestCode) {
		switch (requestCode) {
		case 10000:
			try {
					JSONObject json = new JSONObject(response);
					// "error" is compared case-insensitively; a value other than "false" or "true"
					// leaves the list unchanged and shows no toast, though the dialog still
					// closes.
					if(json.getString("error").equalsIgnoreCase("false")) {
						ArrayList<Forum> mMessageDatas = new JSONParser3().parseForumList(json.getJSONArray("forum"));
						// Clearing the old adapter first means an empty "forum" array leaves the
						// list blank instead of showing earlier rows.
						msgview.setAdapter(null);
						if(mMessageDatas.size() > 0 ) {
							MessageListAdapter forum = new MessageListAdapter(teachersTT.this,0, 0, mMessageDatas);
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
		}
	}

	@Override
	public void onRequestError(Exception e, int requestCode) {
		Toast.makeText(getApplicationContext(), "No Network!", Toast.LENGTH_LONG)
				.show();
		hideDialog();
	}

	@Override
	public void onRequestStarted(int requestCode) {
		pDialog.setMessage("Loading ...");
		showDialog();
	}

}
