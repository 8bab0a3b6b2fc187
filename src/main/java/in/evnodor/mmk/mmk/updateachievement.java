/*
 * Posts an achievement text for the logged-in user and then announces it by push. The button
 * handler checks the text length, updateachievements posts tag "postAcheivement" with the username
 * and description under code 10000, and onRequestCompleted, for a reply not flagged as an error,
 * clears the field and sends two Parse pushes, one to Android and one to iOS installations. Both
 * pushes exclude installations stored under the poster's own username. Server errors show
 * "error_msg", parse failures show a generic toast, and transport errors show "No Network!".
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;

import in.evnodor.mmk.mmk.utils.AppConfig;
import in.evnodor.mmk.mmk.utils.AsyncHttpRequest;
import in.evnodor.mmk.mmk.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class updateachievement extends Activity implements AsyncHttpRequest.RequestListener {
	SessionManager session;
	private TextView txt;
	private String usern;
	private Button btnupdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievementupdate);
		session = new SessionManager(getApplicationContext());
		// finish() only marks the activity to close; the rest of onCreate still runs.
		if (session.checkLogin())
			finish();

		HashMap<String, String> user = session.getUserDetails();

		// username
		usern= user.get("username");

         // The view is an EditText held as a TextView, which is enough for the getText and setText
         // calls made on it.
         txt= (EditText) findViewById(R.id.acheivement);
		 btnupdate = (Button)findViewById(R.id.acheivementbtn);

		btnupdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accepted lengths run from 10 to 500 inclusive: 9 characters is rejected, 10
				// passes, 500 passes and 501 is rejected.
				if(txt.getText().toString().length() < 10) {
					Toast.makeText(getApplicationContext(), "Event update should be minimum 10 characters", Toast.LENGTH_LONG).show();
				} else if(txt.getText().length() > 500) {
					Toast.makeText(getApplicationContext(), "Message length cannot exceed 500 characters", Toast.LENGTH_LONG).show();
				} else {
					String  text= txt.getText().toString();
					updateachievements(text);
				}

			}
		});



	}

	/**
	 * Public, and reads usern set in onCreate, so it must be called only after onCreate has run.
	 */
	public void updateachievements(String text) {
		String url = AppConfig.URL_LOGIN;
		Bundle params = new Bundle();
		params.putString("tag", "postAcheivement");
		params.putString("username",usern);
		params.putString("description", text);

		AsyncHttpRequest request = new AsyncHttpRequest(this, url, params,
				10000, AsyncHttpRequest.Type.POST);

		request.setRequestListener(this);
		request.execute();
	}


	@Override
	public void onRequestCompleted(String response, int requestCode) {
		switch (requestCode) {
		case 10000:
			try {
				// A reply whose "error" is "true" keeps the field and sends no pushes.
				JSONObject json = new JSONObject(response);
				if (json.optString("error").equalsIgnoreCase("true")) {
					// optString gives "" if "error_msg" is absent, so this toast can be blank.
					Toast.makeText(getApplicationContext(), json.optString("error_msg"), Toast.LENGTH_LONG).show();
					break;
				}
						txt.setText("");
						String message = "New Achievement Posted";
						String channelnew = "achievement";
						// Targets every installation whose deviceType contains "android" and whose
						// username differs from the poster's.
						ParseQuery<ParseInstallation> pushQuery5 = ParseInstallation.getQuery();
						pushQuery5.whereContains("deviceType", "android");
						pushQuery5.whereNotEqualTo("username",usern);
						// one week, in seconds
						long oneWeek = 60 * 60 * 24 * 7;
						ParsePush push5 = new ParsePush();
						push5.setQuery(pushQuery5);
						// 60 * 60 * 24 * 7 = 604800 seconds; both pushes use this interval as
						// their expiration.
						push5.setExpirationTimeInterval(oneWeek);

						// The Android text becomes "New Achievement Posted|achievement", with the
						// channel name after the pipe.
						message = message + "|" + channelnew;

						push5.setMessage(message);
						push5.sendInBackground();

						// The iOS payload carries the same alert text plus sound "default"; it is
						// built by string concatenation, so the pieces must not contain quotes.
						String pushie = "{\"alert\": " + "\"" + "New Achievement Posted" + "|" + channelnew +"\",\"sound\":\"default\"}";
						// If this parse throws, the catch below runs after the field was cleared
						// and the Android push was already sent.
						JSONObject data2 = new JSONObject(pushie);
						ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
						pushQuery.whereContains("deviceType", "ios");
						pushQuery.whereNotEqualTo("username",usern);
						ParsePush push11 = new ParsePush();
						push11.setQuery(pushQuery);
						push11.setExpirationTimeInterval(oneWeek);
						push11.setData(data2);
						push11.sendInBackground();

						Toast.makeText(getApplicationContext(), "Achievement Posted", Toast.LENGTH_LONG).show();

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	@Override
	public void onRequestError(Exception e, int requestCode) {
		// The typed text stays in the field, so the user can press the button again.
		Toast.makeText(this, "No Network!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestStarted(int requestCode) {
	}
}
