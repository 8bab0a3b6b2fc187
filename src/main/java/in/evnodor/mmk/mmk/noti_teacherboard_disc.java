/*
 * Shows a discussion board for one class division and lets the user post to it. onCreate takes the
 * username and division id from the session and loads the posts with the getforum request; the
 * send button posts trimmed text with postforum. Replies come back through onRequestCompleted by
 * request code. For 9000 it stores a division id and reloads; for 10000 it fills the list. For
 * 11000, after a successful post, it sends push notifications through Parse, clears the input and
 * reloads. Every request uses whatever classdivisionid holds at the time it is built.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;

import in.evnodor.mmk.mmk.utils.AppConfig;
import in.evnodor.mmk.mmk.utils.AsyncHttpRequest;
import in.evnodor.mmk.mmk.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class noti_teacherboard_disc extends Activity implements
		AsyncHttpRequest.RequestListener {

	private Button btnsend;
	private ListView msgview;
	private String username;
	private EditText message;
	/**
	 * Runs the self-rescheduling refresh posted by doTheAutoRefresh on the main thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * This is the division id sent with every load and post. It starts empty until onCreate fills
	 * it from the session's "notify" entry, and a 9000 reply can replace it.
	 */
	String classdivisionid = "";
	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discussionboard);

		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		username = user.get("username");

		classdivisionid = user.get("notify");
		session.clearscreen();
		msgview = (ListView) findViewById(R.id.msgview);

		getMessageData(classdivisionid);

		btnsend = (Button) findViewById(R.id.send);

		message = (EditText) findViewById(R.id.msg);
		btnsend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg = message.getText().toString();
				int leng = msg.trim().length();

				// Length is checked on the trimmed text, so "  hi  " counts as 2 and text of only
				// whitespace counts as 0. Only 1 to 500 characters are posted, and the trimmed
				// form is what gets sent.
				if (leng > 0 && leng <= 500) {

					updatemessages(msg.trim());

				} else if (msg.trim().length() == 0)

				{
					Toast.makeText(getApplicationContext(),
							"Message cannot be blank", Toast.LENGTH_LONG)
							.show();
				} else if (msg.trim().length() > 500) {
					Toast.makeText(getApplicationContext(),
							"Message length cannot exceed 500 characters",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void doTheAutoRefresh() {

		// Each run fetches the board and then schedules the next run 1000 ms later. Once started,
		// it repeats about once a second; nothing here removes the callback.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getMessageData(classdivisionid);
				doTheAutoRefresh();
			}
		}, 1000);

	}

	private void getClassdivision_id(String user) {
		String BaseURL = AppConfig.URL_LOGIN;
		Bundle params = new Bundle();
		params.putString("tag", "getclassdivision_Id");

		params.putString("username", user);

		// Code 9000 sends the reply to the branch that stores the returned division id and
		// reloads.
		AsyncHttpRequest r = new AsyncHttpRequest(this, BaseURL, params, 9000,
				AsyncHttpRequest.Type.POST);
		r.setRequestListener(this);
		r.execute();
	}

	private void updatemessages(String msg) {
		String BaseURL = AppConfig.URL_LOGIN;
		Bundle params = new Bundle();
		params.putString("tag", "postforum");
		params.putString("username", username);
		params.putString("class_divisionId", classdivisionid);
		params.putString("description", msg);

		// Code 11000 sends the reply to the branch that sends notifications after a post.
		AsyncHttpRequest r = new AsyncHttpRequest(this, BaseURL, params, 11000,
				AsyncHttpRequest.Type.POST);
		r.setRequestListener(this);
		r.execute();
	}

	private void getMessageData(String classdiv) {

		String BaseURL = AppConfig.URL_LOGIN;
		Bundle params = new Bundle();
		params.putString("tag", "getforum");
		params.putString("class_divisionId", classdiv);
		AsyncHttpRequest r = new AsyncHttpRequest(this, BaseURL, params, 10000,
				AsyncHttpRequest.Type.POST);
		r.setRequestListener(this);
		r.execute();

	}

	@Override
	public void onRequestCompleted(String response, int requestCode) {
		switch (requestCode) {

		case 9000:
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);

				String classdivid = jsonObject.getString("class_divisionId");
				classdivisionid = classdivid;
				getMessageData(classdivisionid);

			} catch (JSONException e1) {

				e1.printStackTrace();
			}
			break;
		case 10000:

			JSONObject json;
			try {
				json = new JSONObject(response);

				// This branch parses with JSONParser, while the exam timetable and seminar screens
				// use JSONParser2.
				JSONParser mParser = new JSONParser();
				ArrayList<Forum> mMessageDatas;
				mMessageDatas = mParser
						.parseForumList(json.getJSONArray("forum"));
				msgview.setAdapter(null);
				if (mMessageDatas.size() > 0) {
					MessageListAdapter forum;
					forum = new MessageListAdapter(this, 0, 0, mMessageDatas);

					msgview.setAdapter(forum);
					setTitle("Messages");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
			}

			break;

		case 11000:
			try {

				JSONObject json11 = new JSONObject(response);
				// optString returns an empty string for a missing key, so a reply without "error"
				// counts as success. The break leaves the whole switch, which skips the pushes,
				// the clearing and the reload.
				if (json11.optString("error").equalsIgnoreCase("true")) {
					Toast.makeText(getApplicationContext(), json11.optString("error_msg"), Toast.LENGTH_LONG).show();
					break;
				}

				JSONObject data;

				// Android devices in the same division get a plain message, and the sender is left
				// out by username.
				ParseQuery<ParseInstallation> pushQuery3 = ParseInstallation.getQuery();

				pushQuery3.whereEqualTo("classdivid", classdivisionid);
				pushQuery3.whereContains("deviceType", "android");
				pushQuery3.whereNotEqualTo("username", username);
				ParsePush push3 = new ParsePush();
				push3.setQuery(pushQuery3);
				push3.setMessage("New Update On Discussion Board|discussion");
				push3.sendInBackground();

				// iOS devices get the same text as an alert payload with the default sound.
				data = new JSONObject(
						"{\"alert\": \"New Update On Discussion Board|discussion\",\"sound\":\"default\"}");
				ParseQuery<ParseInstallation> pushQuery2 = ParseInstallation.getQuery();
				pushQuery2.whereEqualTo("classdivid", classdivisionid);
				pushQuery2.whereContains("deviceType", "ios");
				pushQuery2.whereNotEqualTo("username", username);
				ParsePush push2 = new ParsePush();
				push2.setQuery(pushQuery2);

				push2.setData(data);
				push2.sendInBackground();

				// Posts to a specific division also notify devices subscribed to "all", with the
				// division id in the text. For example, division X gives "New Update On X
				// Discussion Board|discussion|X". When the division is "all", the pushes above
				// already reach those devices.
				if (!classdivisionid.equalsIgnoreCase("all")) {

					ParseQuery<ParseInstallation> pushQuery11 = ParseInstallation.getQuery();
					pushQuery11.whereEqualTo("classdivid", "all");
					pushQuery11.whereContains("deviceType", "android");
					pushQuery11.whereNotEqualTo("username", username);
					ParsePush push11 = new ParsePush();
					push11.setQuery(pushQuery11);
					push11.setMessage("New Update On " + classdivisionid
							+ " Discussion Board|discussion|" + classdivisionid);
					push11.sendInBackground();

					data = new JSONObject("{\"alert\": \"New Update On "
							+ classdivisionid
							+ " Discussion Board|studdisc\",\"sound\":\"default\"}");
					ParseQuery<ParseInstallation> pushQuery21 = ParseInstallation.getQuery();
					pushQuery21.whereEqualTo("classdivid", "all");
					pushQuery21.whereContains("deviceType", "ios");
					pushQuery21.whereNotEqualTo("username", username);
					ParsePush push21 = new ParsePush();
					push21.setQuery(pushQuery21);

					push21.setData(data);
					push21.sendInBackground();

				}

				// The input is cleared and the list reloaded only after a reply without a true
				// error flag.
				message.setText("");
				getMessageData(classdivisionid);
			} catch (JSONException e1) {
				e1.printStackTrace();
				Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onRequestError(Exception e, int requestCode) {

		Toast.makeText(this, "No Network!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestStarted(int requestCode) {

	}

}
