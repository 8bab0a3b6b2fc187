/*
 * Entry screen that sends logged-in users straight to the home page and otherwise asks for a
 * username. It posts the username to the login endpoint and, if the server recognises it, hands
 * the returned class division, access rights and course to the student registration screen. The
 * alumni and sign-in buttons open other screens. The request started in checkuser reports back
 * through the RequestListener callbacks, matched by request code 10000.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import in.evnodor.mmk.mmk.utils.AppConfig;
import in.evnodor.mmk.mmk.utils.AsyncHttpRequest;
import in.evnodor.mmk.mmk.utils.ParseUtils;
import in.evnodor.mmk.mmk.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements AsyncHttpRequest.RequestListener {

    private Button btnalum,btnsignin;
    private EditText edit;
    private Button next;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParseUtils.verifyParseConfiguration(this);

        session=new SessionManager(getApplicationContext());
        // A stored session skips the username screen by opening the home page and finishing this
        // activity.
        if(session.isLoggedIn())
        {
           Intent intent=new Intent(this,_4homepage.class);
            startActivity(intent);
            finish();
        }

        // On versions newer than Gingerbread, the thread policy is replaced with one that permits
        // all operations on the main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        setContentView(R.layout.activity_username);
        edit=(EditText) findViewById(R.id.username);
        next=(Button)findViewById(R.id.btnLogin);
        btnalum=(Button)findViewById(R.id.btnalumnus);
        btnsignin=(Button)findViewById(R.id.btnsignin);

        session = new SessionManager(getApplicationContext());

        next.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = edit.getText().toString();
                // Input made only of whitespace counts as empty, so no request is sent for it.
                if (username.trim().length() > 0) {
                    checkuser();
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter username", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnalum.setOnClickListener( new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                          // The alumni path finishes this screen, so pressing back
                                          // does not return here.
                                          Intent i=new Intent(getApplicationContext(),_3alumusregister.class);
                                            startActivity(i);
                                           finish();
                                        }
                                    });
        btnsignin.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in keeps this activity on the stack, and onRestart re-checks the session
                // when the user comes back.
                Intent i=new Intent(getApplicationContext(),signin.class);
                startActivity(i);
            }
        });
    }

    /**
     * Runs when the user returns to this stopped activity, so a login completed elsewhere
     * redirects to the home page.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        if(session.isLoggedIn())
        {
            Intent intent=new Intent(this,_4homepage.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Posts tag=username and the typed username to the login URL asynchronously. The result
     * arrives in onRequestCompleted or onRequestError under the same request code.
     */
    void checkuser()
    {
        String url= AppConfig.URL_LOGIN;
        Bundle b = new Bundle();
        b.putString("tag","username");
        b.putString("username",edit.getText().toString());
        final int uniqueId=10000;
        AsyncHttpRequest r = new AsyncHttpRequest(this,url,b,uniqueId, AsyncHttpRequest.Type.POST);
        r.setRequestListener(this);
        r.execute();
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
                    // The server marks a known username with response equal to true, ignoring
                    // case; any other value counts as unknown.
                    if (json.getString("response").equalsIgnoreCase("true")) {
                        String classdivid = json.getString("class_divisionId");
                        String accessright = json.getString("accessrights");
                        String course=json.getString("course");
                        Intent i = new Intent(this, _2registerstudent.class);
                        // The username is re-read from the field when the reply arrives, not taken
                        // from the value that was sent.
                        i.putExtra("username", edit.getText().toString());
                        i.putExtra("classdiv_id", classdivid);
                        i.putExtra("accessrights", accessright);
                        i.putExtra("course",course);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Username you entered does not exist", Toast.LENGTH_LONG).show();
                        edit.setText("");
                    }
                } catch (JSONException e1) {
                    // Invalid JSON or any missing key ends up here and leaves the user on this
                    // screen.
                    e1.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every transport failure is reported as no network, whatever the exception.
     */
    @Override
    public void onRequestError(Exception e, int requestCode) {
        Toast.makeText(this,"No Network!",Toast.LENGTH_SHORT).show();
    }
}
