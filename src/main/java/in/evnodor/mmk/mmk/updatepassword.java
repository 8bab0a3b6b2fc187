/*
 * Sets a new password for the account whose email arrives in the launching intent. The confirm
 * handler checks the length and that both fields match, savepass posts a resetpassword request,
 * and onRequestCompleted reads the server's JSON reply. On success it opens _4homepage, passes on
 * classdiv_id, accessrights, username and email from the incoming extras, and finishes this
 * screen. The launching intent must carry extras, because both savepass and the success path read
 * from them.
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

import org.json.JSONException;
import org.json.JSONObject;

public class updatepassword extends Activity implements AsyncHttpRequest.RequestListener {

    private ProgressDialog pDialog;
    /**
     * pass1 holds the password that is sent; pass2 serves only as the confirmation.
     */
    private EditText pass1;
    private EditText pass2;
    private Button confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatepassword);

        confirm = (Button) findViewById(R.id.conf);

        pass1 = (EditText) findViewById(R.id.password);
        pass2 = (EditText) findViewById(R.id.confirmpassword);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String pass = pass1.getText().toString();
                String cpass = pass2.getText().toString();
                // Only the trimmed length is checked, so "  abc  " trims to 3 and is rejected. The
                // untrimmed text is what savepass sends.
                if (pass.trim().length() < 6) {
                    Toast.makeText(getApplicationContext(), "Password should contain at least 6 characters", Toast.LENGTH_LONG).show();
                } else if (!pass.equals(cpass)) {
                    // On a mismatch both fields are emptied, so the user has to type both again.
                    Toast.makeText(getApplicationContext(), "Passwords do not match", Toast.LENGTH_LONG).show();
                    ((EditText) findViewById(R.id.password)).setText("");
                    ((EditText) findViewById(R.id.confirmpassword)).setText("");
                } else {
                    updatepassword.this.savepass();
                }

            }
        });
    }

    public void savepass() {

        String url = AppConfig.URL_LOGIN;
        Bundle params = new Bundle();
        params.putString("tag", "resetpassword");
        // The target account is chosen by the email extra, not by a session.
        params.putString("email", getIntent().getExtras().getString("email"));
        params.putString("password", pass1.getText().toString());
        // Matches case 10000 in onRequestCompleted.
        final int REQUEST_CODE_ONE = 10000;

        AsyncHttpRequest r = new AsyncHttpRequest(this, url, params, REQUEST_CODE_ONE,
                AsyncHttpRequest.Type.POST);
        r.setRequestListener(this);
        r.execute();

    }

    @Override
    public void onRequestStarted(int requestCode) {

    }

    @Override
    public void onRequestCompleted(String results, int requestCode) {
        switch (requestCode) {

            case 10000:

                try {
                    JSONObject object = new JSONObject(results);
                    // getString throws JSONException when error is missing, which lands in the
                    // catch; a value other than true or false gives no feedback.
                    if (object.getString("error").equalsIgnoreCase("true")) {
                        Toast.makeText(getApplicationContext(), object.getString("error_msg"), Toast.LENGTH_LONG).show();
                    } else if (object.getString("error").equalsIgnoreCase("false")) {
                        // The success text is read from the key sucess_msg as spelled here; a
                        // missing key throws into the catch.
                        Toast.makeText(getApplicationContext(), object.getString("sucess_msg"), Toast.LENGTH_LONG).show();
                        Intent i = new Intent(this, _4homepage.class);
                        i.putExtra("classdiv_id", getIntent().getExtras().getString("classdiv_id"));
                        i.putExtra("accessrights", getIntent().getExtras().getString("accessrights"));
                        i.putExtra("username", getIntent().getExtras().getString("username"));
                        i.putExtra("email", getIntent().getExtras().getString("email"));

                        startActivity(i);
                        // finish removes this screen from the back stack, so pressing back from
                        // the homepage does not return here.
                        finish();


                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }
                break;


        }
    }

    @Override
    public void onRequestError(Exception e, int requestCode) {
        // Any request failure shows this toast, whatever the exception.
        Toast.makeText(this, "No Network!", Toast.LENGTH_SHORT).show();
    }

}
