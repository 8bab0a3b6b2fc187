/*
 * Collects an alumnus's signup details, checks them on the device, and posts them to the login
 * endpoint as an alumnus signup. The register button's listener runs the checks in a fixed order
 * and calls registeralumnus only when all of them pass. That method sends an async POST under
 * request code 10000, and onRequestCompleted handles the matching reply. A reply whose error field
 * reads false subscribes the username for push, stores a login session with role ALUMNUS and
 * replaces this screen with the home page; any other reply or failure only shows a toast.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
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

public class _3alumusregister extends Activity implements AsyncHttpRequest.RequestListener
{
	//input fields
	private EditText fullname,emails,username,password,confpassword;
	private Button register;
	/**
	 * Created in onCreate and used only after a successful signup, to store the new login.
	 */
	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_alumnus);

		//login session
		session = new SessionManager(getApplicationContext());

		username=(EditText) findViewById(R.id.username);
		fullname=(EditText) findViewById(R.id.name);
		emails=(EditText) findViewById(R.id.email);
		password=(EditText) findViewById(R.id.password);
		confpassword=(EditText) findViewById(R.id.confpassword);

		//register button
		register=(Button) findViewById(R.id.btnRegister);
		register.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Raw text is read once per click; the checks below trim it only for the emptiness
				// and length tests, so the password is compared exactly as typed.
				String user=username.getText().toString();
				String fname=fullname.getText().toString();
				String email=emails.getText().toString();
				String pass=password.getText().toString();
				String confpass=confpassword.getText().toString();

				//register logic
				if (user.trim().length()<1)
				{
					// The branches form one else-if chain, so only the first failing check is
					// reported; a blank username together with a bad email shows just the username
					// message.
					Toast.makeText(getApplicationContext(),"Username cannot be blank!",Toast.LENGTH_LONG).show();


				}


				else if (fname.trim().length()<1||email.trim().length()<1||pass.trim().length()<1||confpass.trim().length()<1)
				{
					Toast.makeText(getApplicationContext(),"All fields are mandatory",Toast.LENGTH_LONG).show();


				}

				//validates email
				else if (!validateemail(email) )
				{
					Toast.makeText(getApplicationContext(),"Invalid Email Address",Toast.LENGTH_LONG).show();


				}
				//validates username
				else if (!validateusername(user) )
				{
					Toast.makeText(getApplicationContext(),"Invalid Username, Please avoid using spaces and special characters",Toast.LENGTH_LONG).show();

				}
				//validates password
				else if (pass.trim().length()<6)
				{
					// Length is measured after trimming, so "  abc  " counts as 3 and is rejected.
					Toast.makeText(getApplicationContext(),"Password should contain at least 6 characters",Toast.LENGTH_LONG).show();

				}



				// validates password entered twice for same............
				else if (!pass.equals(confpass))
				{
					Toast.makeText(getApplicationContext(),"Passwords do not match",Toast.LENGTH_LONG).show();

					// Both password boxes are looked up again by id and emptied so the user
					// retypes both; the other fields keep their text.
					EditText editText = (EditText) findViewById(R.id.password);
					editText.setText("");
					editText = (EditText)findViewById(R.id.confpassword);
					editText.setText("");

				}
				else
				{
					// Submits the whole signup; only reached once every local check has passed.
					registeralumnus();
				}
			}
		});
	}


	// Validating Email  ....................
	public boolean validateemail(String email)
	{
		Pattern pattern;
		Matcher matcher;
		// The local part allows letters, digits, underscores and hyphens in dot-separated runs.
		// Domain labels allow only letters and digits, so a hyphenated domain fails, and the last
		// label must be two or more letters.
		final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@"+ "[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email);
		return matcher.matches();
	}

	//username pattern
	private static Pattern usrNamePtrn = Pattern.compile("^[a-zA-Z0-9]{6,14}$");

	//validate username
	public boolean validateusername(String username)
	{
		Pattern pattern;
		Matcher matcher;
		// Accepts four or more letters, digits, dots, underscores or hyphens with no upper limit:
		// "ab.c" passes, while "abc" and "ab c" fail.
		final String USERNAME_PATTERN = "^[a-zA-Z0-9._-]{4,}$";

		pattern = Pattern.compile(USERNAME_PATTERN);
		matcher = pattern.matcher(username);
		return matcher.matches();
	}


	//submit the alumnus signup

	public void registeralumnus()
	{
		// The fields are read again here rather than handed over by the click handler, so the
		// request carries whatever the boxes hold at submit time.
		String bas_url=AppConfig.URL_LOGIN;


		Bundle para=new Bundle();
		//passing args

		para.putString("tag", "alumnusignup");
		para.putString("name", fullname.getText().toString());
		para.putString("username", username.getText().toString());
		para.putString("email", emails.getText().toString());
		para.putString("password", password.getText().toString());
		// These two values are fixed and sent with every signup from this screen.
		para.putString("accessrights", "2");
		para.putString("class_divisionId", "alumnus");

		// The 10000 passed here is the request code that onRequestCompleted switches on; replies
		// under any other code are ignored there.
		AsyncHttpRequest reguser=new AsyncHttpRequest(this,bas_url,para,10000, AsyncHttpRequest.Type.POST);
		reguser.setRequestListener(this);
		reguser.execute();
	}


	//json response

	@Override
	public void onRequestCompleted(String data, int requestCode)
	{

		switch (requestCode) {
			case 10000:
				try {
					//Getting response through json object
					JSONObject json = new JSONObject(data);
					// The error field is compared as text without regard to case. A missing key or
					// a body that is not JSON throws and reaches the catch below, and any value
					// other than true or false gets the generic message.
					if (json.getString("error").equalsIgnoreCase("True")) {
						//error in signup
						Toast.makeText(getApplicationContext(), json.getString("error_msg"), Toast.LENGTH_LONG).show();

					} else if (json.getString("error").equalsIgnoreCase("False")) {
						//signup successful
						Intent i = new Intent(this, _4homepage.class);
						// Push subscription and the login session are both set up before the home
						// page starts, so that screen can read the session.
						ParseUtils.subscribeWithUsername(username.getText().toString(),"alumnus");

						session.createLoginSession(fullname.getText().toString(), username.getText().toString(), "ALUMNUS");
						i.putExtra("classdiv_id","NULL");
						i.putExtra("accessrights","2");
						startActivity(i);
						// Finishing removes the form from the back stack, so Back from the home
						// page does not return to signup.
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "Please review all fields and try again", Toast.LENGTH_LONG).show();

					}
				} catch (JSONException e) {
					// An unparsable reply, or one missing the error key, ends here with a short
					// toast and no other change.
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();

				}

				break;

		}
	}

	@Override
	public void onRequestError(Exception error, int requestCode)
	{
		// Every transport failure shows the same toast, whatever the request code, and the form
		// keeps its contents for a retry.
		Toast.makeText(this,"No Network!",Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onRequestStarted(int requestCode)
	{
		// No loading dialog is shown for signup; the switch does nothing for code 10000.
		switch(requestCode)
		{
			case 10000:
				break;
		}
	}




}
