/*
 * Lists the timetable of a class division picked elsewhere, for one day, without the session
 * lookup that timetable does. onCreate reads "classdivision_id" and "day" from the intent, and
 * getMessageData posts tag "getTimeTable" with them under request code 10000. onRequestCompleted
 * turns the reply into Forum rows for MessageListAdapter, or shows a toast when the server flags
 * an error or the JSON cannot be parsed. No progress dialog is shown.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import in.evnodor.mmk.mmk.utils.AppConfig;
import in.evnodor.mmk.mmk.utils.AsyncHttpRequest;
import in.evnodor.mmk.mmk.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class timetableTeacher extends Activity implements
		AsyncHttpRequest.RequestListener {
	SessionManager session;
	private ListView msgview;
	private String username;
	String classdivisionid="",classdivisionidteacher="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable);
		// session manager
		session = new SessionManager(getApplicationContext());
		msgview = (ListView) findViewById(R.id.msgview);
		// The key is spelled "classdivision_id" with a lower-case "id", unlike timetable's
		// "classdivision_Id", so a launcher must use this exact spelling.
		classdivisionidteacher= getIntent().getExtras().getString("classdivision_id");
		getMessageData(classdivisionidteacher);
	}
	private void getMessageData(String classdiv) {
		String BaseURL = AppConfig.URL_LOGIN;
		Bundle params = new Bundle();
		params.putString("tag", "getTimeTable");
		// The division comes from classdivisionidteacher, set once in onCreate; the day comes from
		// the launching intent.
		params.putString("class_divisionId", classdivisionidteacher);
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
				String classdivid= json.getString("class_divisionId");
				classdivisionid=classdivid;
				getMessageData(classdivisionidteacher);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 10000:
			try {
				JSONObject json = new JSONObject(response);
				// optString returns "" when "error" is missing, so such a reply goes on to parse
				// "forum"; only "true" (any case) shows the toast, and this break leaves the
				// switch.
				if (json.optString("error").equalsIgnoreCase("true")) {
					Toast.makeText(getApplicationContext(), "No Lectures for selected day", Toast.LENGTH_LONG).show();
					break;
				}
				ArrayList<Forum> mMessageDatas = new JSONParser3().parseForumList(json.getJSONArray("forum"));
				// Clearing the adapter first means an empty "forum" array leaves the list blank.
				msgview.setAdapter(null);
				if(mMessageDatas.size() > 0 ) {
					MessageListAdapter forum = new MessageListAdapter(this,0, 0, mMessageDatas);
					// updating listview
					msgview.setAdapter(forum);
					setTitle("Messages");
				}
			} catch (JSONException e) {
				// Reached when the body is not JSON or "forum" is absent or not an array.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
			}
			break;
			case 11000:
				try {
					JSONObject json = new JSONObject(response);
					getMessageData(classdivisionidteacher);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}


	}

	@Override
	public void onRequestError(Exception e, int requestCode) {
		// No dialog is ever shown here, so there is nothing to dismiss.
		Toast.makeText(this,"No Network!",Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestStarted(int requestCode) {

	}

}
