/*
 * Shows the server's event list, fetched once when the screen is created. The request carries only
 * the tag "getEvents"; the reply's "forum" array is parsed by JSONParser2 into Forum items and
 * shown through MessageListAdapter. There is no input and no refresh. A non-cancelable progress
 * dialog is shown when the request starts and hidden when its reply or error is handled.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import in.evnodor.mmk.mmk.utils.AppConfig;
import in.evnodor.mmk.mmk.utils.AsyncHttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class events extends Activity implements AsyncHttpRequest.RequestListener{
    private ListView msgview;
    private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        msgview=(ListView)findViewById(R.id.msgview);
        getevents();
    }

    private void getevents() {
        String BaseURL = AppConfig.URL_LOGIN;

        Bundle params = new Bundle();
        params.putString("tag", "getEvents");

        // 10000 matches the one case onRequestCompleted handles; a reply with any other code is
        // ignored.
        AsyncHttpRequest r = new AsyncHttpRequest(this, BaseURL, params, 10000,
                AsyncHttpRequest.Type.POST);
        r.setRequestListener(this);
        r.execute();
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onRequestCompleted(String response, int requestCode) {
        switch (requestCode) {

            case 10000:
                JSONObject json;
                try {
                    // Non-JSON text or a reply without a "forum" array throws JSONException and
                    // ends in the catch with a toast.
                    json = new JSONObject(response);
                    hideDialog();
                    ArrayList<Forum> mMessageDatas = new JSONParser2()
                            .parseForumList(json.getJSONArray("forum"));
                    // Clearing first means an empty array leaves the list blank; the title is set
                    // only when there are entries.
                    msgview.setAdapter(null);
                    if (mMessageDatas.size() > 0) {
                        MessageListAdapter forum = new MessageListAdapter(
                                this, 0, 0, mMessageDatas);
                        msgview.setAdapter(forum);
                        this.setTitle("Messages");
                        hideDialog();
                    } else {
                        hideDialog();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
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
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // The isShowing guards make a second show or hide call do nothing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
