/*
 * Completes student registration for a username already confirmed by SplashActivity, whose intent
 * supplies username, classdiv_id, accessrights and course. The form is validated locally, then
 * posted to the login endpoint with tag register. On success the code calls
 * ParseUtils.subscribeWithUsername, stores a login session and opens the home page with the same
 * four extras. registeruser and onRequestCompleted share request code 10000.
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

public class _2registerstudent extends Activity implements AsyncHttpRequest.RequestListener{

    private EditText fullname,password,confpassword,email;
    private Button register;SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_student);
        session = new SessionManager(getApplicationContext());

        fullname=(EditText)findViewById(R.id.name);
        email=(EditText)findViewById(R.id.email);
        password=(EditText)findViewById(R.id.password);
        confpassword=(EditText)findViewById(R.id.confpassword);
        register=(Button)findViewById(R.id.btnRegister);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fname=fullname.getText().toString();
                String emails=email.getText().toString();
                String pass=password.getText().toString();
                String confpass=confpassword.getText().toString();

                // Checks run in order: all four fields non-blank, email format, password length of
                // at least 6 after trimming, then equality, so only the first failing rule is
                // reported. For example, "  abc  " counts as 3 characters and is rejected.
                if(fname.trim().length()>=1 && emails.trim().length()>=1 && pass.trim().length()>=1 && confpass.trim().length()>=1 ) {
                      if(!validateemail(emails)){
                          Toast.makeText(getApplicationContext(), "Invalid Email Address", Toast.LENGTH_LONG).show();
                    }
                    else if(pass.trim().length()<6){
                          Toast.makeText(getApplicationContext(), "Password should contain at least 6 characters", Toast.LENGTH_LONG).show();
                      }
                    else if (!pass.equals(confpass))
                    {Toast.makeText(getApplicationContext(), "Passwords do not match", Toast.LENGTH_LONG).show();
                        // Both password boxes are cleared on a mismatch so the user types them
                        // again; the other fields are kept.
                        EditText  passwordBox=(EditText)findViewById(R.id.password);
                        EditText  confPasswordBox=(EditText)findViewById(R.id.confpassword);
                        passwordBox.setText("");confPasswordBox.setText("");
                    }
                    else {
                        registeruser();
                    }

                }
                else
                    {Toast.makeText(getApplicationContext(),"All fields are mandatory",Toast.LENGTH_LONG).show();}
            }
        });
    }
    /**
     * Builds the POST body from the form and the intent extras set by SplashActivity. The reply
     * comes back to onRequestCompleted with code 10000.
     */
    public void registeruser()
    {
        String url= AppConfig.URL_LOGIN;
        Bundle b = new Bundle();
        b.putString("tag","register");
        b.putString("username",getIntent().getExtras().getString("username"));
        // The name is trimmed and runs of spaces are collapsed, so "  Ann   Lee " is sent as "Ann
        // Lee". Email and password go out as typed.
        b.putString("name", fullname.getText().toString().trim().replaceAll(" +", " "));
        b.putString("email", email.getText().toString());
        b.putString("password", password.getText().toString());
        b.putString("class_divisionId",getIntent().getExtras().getString("classdiv_id"));
        b.putString("accessrights",getIntent().getExtras().getString("accessrights"));
        b.putString("course",getIntent().getExtras().getString("course"));
        final int uniqueId=10000;
        AsyncHttpRequest r = new AsyncHttpRequest(this,url,b,uniqueId, AsyncHttpRequest.Type.POST);
        r.setRequestListener(this);
        r.execute();
    }
    public boolean validateemail(String email)
    {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN=
                "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern=Pattern.compile(EMAIL_PATTERN);
        matcher=pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    public void onRequestStarted(int requestCode) {

    }

    @Override
    public void onRequestCompleted(String response, int requestCode) {
        switch (requestCode) {
            case 10000:

                try {
                    JSONObject json = new JSONObject(response);
                    // An error value of true shows the server's error_msg and false means success;
                    // any other value falls through to the final toast.
                    if (json.getString("error").equalsIgnoreCase("true")) {
                        Toast.makeText(getApplicationContext(),json.getString("error_msg"),Toast.LENGTH_LONG).show();
                    }
                    else if (json.getString("error").equalsIgnoreCase("false")) {
                        String accessright = getIntent().getExtras().getString("accessrights");
                        String classdivid = getIntent().getExtras().getString("classdiv_id");
                        String username=getIntent().getExtras().getString("username");
                        String course=getIntent().getExtras().getString("course");
                        Intent i = new Intent(this, _4homepage.class);
                        i.putExtra("username", username);
                        i.putExtra("classdiv_id", classdivid);
                        i.putExtra("accessrights", accessright);
                        i.putExtra("course",course);
                        // Subscription and session creation happen before the home page starts, so
                        // it opens with the session already stored.
                        ParseUtils.subscribeWithUsername(username,classdivid);
                        // The session stores the full name as typed (not the collapsed form sent
                        // to the server), the username from the extras and the course.
                        session.createLoginSession(fullname.getText().toString(), getIntent().getExtras().getString("username"),i.getExtras().getString("course"));
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Username you entered does not exist", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    // An unparseable reply, or a missing error or error_msg key, is reported as a
                    // server error and the form stays open.
                    e1.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every request failure shows the same toast and leaves the form contents untouched.
     */
    @Override
    public void onRequestError(Exception e, int requestCode) {
        Toast.makeText(this,"No Network!",Toast.LENGTH_SHORT).show();
    }
}
