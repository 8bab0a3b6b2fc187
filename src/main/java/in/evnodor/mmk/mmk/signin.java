/*
 * Signs a user in with a username and password. The login button checks both fields locally, shows
 * the progress dialog and calls checkusernamepassword, which posts the tag signin;
 * onRequestCompleted reads the reply's "error" flag. On success it subscribes the user for push
 * through ParseUtils with the returned division id and stores name, username and course in the
 * session. It then opens updatepassword when temp_pass is "1", or _4homepage otherwise, passing
 * the division id, access rights, username and email as extras. The link button goes to the forgot
 * password screen.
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
import in.evnodor.mmk.mmk.utils.ParseUtils;
import in.evnodor.mmk.mmk.utils.SessionManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class signin extends Activity implements AsyncHttpRequest.RequestListener {
	private EditText username;
	private EditText password;
	private Button btn;
	/**
	 * Declared as a Button, though it serves as the forgot-password link.
	 */
	private Button tview;
	private ProgressDialog pDialog;
	SessionManager session;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin);
		pDialog = new ProgressDialog(this);
		pDialog.setCancelable(false);
		session = new SessionManager(getApplicationContext());
		

		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		btn = (Button) findViewById(R.id.btnLogin);
		tview = (Button) findViewById(R.id.textview);
		
		
		tview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Switching to Forgot Password screen
				Intent i = new Intent(signin.this,
						forgotpassword.class);
				startActivity(i);
				// This screen is finished here, so forgotpassword starts a new signin when it
				// succeeds.
				finish();
			}
		});
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order, and the first failure shows its toast. Only fields that are
				// empty after trimming are rejected, but the untrimmed text is what gets sent.
				if (username.getText().toString().trim().length() < 1) {
					Toast.makeText(getApplicationContext(),
							"Please enter username", Toast.LENGTH_LONG).show();
				} else if (password.getText().toString().trim().length() < 1) {
					Toast.makeText(getApplicationContext(),
							"Please enter Password", Toast.LENGTH_LONG).show();
				} else if (!validateusername(username.getText()
						.toString())) {

					Toast.makeText(
							getApplicationContext(),
							"Invalid Username, Please avoid using spaces and special characters",
							Toast.LENGTH_LONG).show();
				}

				else {
					// onRequestStarted also shows the dialog; the isShowing check keeps it to one
					// dialog.
					showDialog();
					checkusernamepassword();
				}
			}
		});

	}

	public void checkusernamepassword() {
		String url = AppConfig.URL_LOGIN;
		Bundle params = new Bundle();
		params.putString("tag", "signin");
		params.putString("username", username.getText().toString());
		params.putString("password", password.getText().toString());
		AsyncHttpRequest r = new AsyncHttpRequest(this, url, params, 10000,
				AsyncHttpRequest.Type.POST);
		r.setRequestListener(this);
		r.execute();
	}

	public boolean validateusername(String username) {

		// Needs at least four characters, each a letter, digit, dot, underscore or hyphen. So
		// "ab_1" passes, while "abc" and "ab c1" fail.
		String ePattern = "^[a-zA-Z0-9._-]{4,}$";
		Pattern p = Pattern.compile(ePattern);
		Matcher m = p.matcher(username);
		return m.matches();
	}

	@Override
	public void onRequestCompleted(String response, int requestCode) {
		switch (requestCode) {
		case 10000:
			JSONObject json;
			try {
				json = new JSONObject(response);
				// Every field read below must be present, or getString throws and the server-error
				// branch runs.
				if (json.getString("error").equalsIgnoreCase("false")) {
					String classdivid=json.getString("class_divisionId");
					String accessright=json.getString("accessrights");
					String course=json.getString("course");
					String name = json.getString("name");
					String email = json.getString("email");
					// A temporary password sends the user to updatepassword first. Both branches
					// save the same session data and pass the same extras.
					if (json.getString("temp_pass").equalsIgnoreCase("1")) {
						Intent i = new Intent(this, updatepassword.class);
						i.putExtra("classdiv_id", classdivid);
						i.putExtra("accessrights",accessright);
						i.putExtra("username",username.getText().toString());
						i.putExtra("email",email);
						ParseUtils.subscribeWithUsername(username.getText().toString(),classdivid);
						session.createLoginSession(name,username.getText().toString(),course);
						 hideDialog();
						 startActivity(i);
						 finish();
					} else {
						
						Intent i = new Intent(this, _4homepage.class);
						i.putExtra("classdiv_id", classdivid);
						i.putExtra("accessrights",accessright);
						i.putExtra("username",username.getText().toString());
						i.putExtra("email",email);
						ParseUtils.subscribeWithUsername(username.getText().toString(),classdivid);
						session.createLoginSession(name,username.getText().toString(),course);
						hideDialog();
						 startActivity(i);
						 finish();
					 }
				} else if (json.getString("error").equalsIgnoreCase("true")) {
					hideDialog();
					Toast.makeText(this.getApplication(), json.getString("error_msg"),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e1) {

				// Reached for a body that is not JSON or has any missing key; the dialog is hidden
				// so the user can try again.
				e1.printStackTrace();
				 hideDialog();
				Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
			}

			break;

		}
	}
	@Override
	public void onRequestError(Exception e, int requestCode) {
		Toast.makeText(this, "No Network!", Toast.LENGTH_SHORT).show();
		hideDialog();
	}

	@Override
	public void onRequestStarted(int requestCode) {
		pDialog.setMessage("Loading ...");
		showDialog();
	}

	/**
	 * showDialog and hideDialog check isShowing, so repeated calls from the click and from
	 * onRequestStarted do nothing extra.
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
