/*
 * Sends a password-reset request for an entered email. The button click checks the address
 * locally, then forgotpas posts it with the tag forgotpassword. onRequestCompleted reads the
 * "error" field and either shows error_msg or shows success_msg and returns to the sign-in screen.
 * The button is disabled while a request is in flight and is enabled again on each failure path,
 * so the user cannot send twice.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import in.evnodor.mmk.mmk.utils.AppConfig;
import in.evnodor.mmk.mmk.utils.AsyncHttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class forgotpassword extends Activity implements
		AsyncHttpRequest.RequestListener {
	private Button forgot;
	private EditText email;
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgotpassword);

		forgot = (Button) findViewById(R.id.forgot);
		email = (EditText) findViewById(R.id.email);
		forgot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String emails = email.getText().toString();
				// The button is disabled before validation, so a double tap cannot start a second
				// request; the invalid branch enables it again at once.
				forgot.setEnabled(false);
				if (!validateemail(emails)) {

					Toast.makeText(getApplicationContext(),
							"Invalid Email Address", Toast.LENGTH_LONG).show();
					forgot.setEnabled(true);
				} else

					forgotpas();

			}
		});

	}

	public void forgotpas() {
		String url = AppConfig.URL_LOGIN;
		Bundle params = new Bundle();
		params.putString("tag", "forgotpassword");
		params.putString("email", email.getText().toString());
		AsyncHttpRequest r = new AsyncHttpRequest(this, url, params, 10000,
				AsyncHttpRequest.Type.POST);
		r.setRequestListener(this);
		r.execute();

	}

	public boolean validateemail(String email) {

		String ePattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern p = Pattern.compile(ePattern);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	@Override
	public void onRequestCompleted(String response, int requestCode) {
		switch (requestCode) {
		case 10000:
			JSONObject json;
			try {
				json = new JSONObject(response);

				if (json.getString("error").equalsIgnoreCase("true")) {
					Toast.makeText(getApplicationContext(),
							json.getString("error_msg"), Toast.LENGTH_LONG)
							.show();
					forgot.setEnabled(true);
				} else if (json.getString("error").equalsIgnoreCase("false")) {
					Toast.makeText(getApplicationContext(),
							json.getString("success_msg"), Toast.LENGTH_LONG)
							.show();

					// The button stays disabled because the activity finishes and hands over to
					// signin.
					forgot.setEnabled(false);
					Intent i = new Intent(forgotpassword.this, signin.class);
					startActivity(i);
					finish();
				}
			} catch (JSONException e1) {

				// Covers a body that is not JSON and a reply missing the "error" key or its
				// message key.
				e1.printStackTrace();
				Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
				forgot.setEnabled(true);
			}

			break;

		}
	}

	@Override
	public void onRequestError(Exception e, int requestCode) {
		Toast.makeText(this, "No Network!", Toast.LENGTH_SHORT).show();
		forgot.setEnabled(true);
	}

	@Override
	public void onRequestStarted(int requestCode) {

	}

}
