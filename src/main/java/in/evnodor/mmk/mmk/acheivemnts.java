/*
 * Fetches a list from the login endpoint with tag getAchievements as soon as the screen opens and
 * shows it in a list view. getachievements posts under request code 10000, and onRequestStarted
 * shows a non-cancelable loading dialog. onRequestCompleted parses the reply's forum array into
 * rows for MessageListAdapter, and both the completion and error paths dismiss the dialog.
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

public class acheivemnts extends Activity implements AsyncHttpRequest.RequestListener{
    private ListView msgview;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achievements);



        msgview = (ListView) findViewById(R.id.msgview);
        // Built before the request starts because onRequestStarted shows it; it is non-cancelable,
        // so the user waits for the reply or the error.
        pDialog=new ProgressDialog(this);
        pDialog.setCancelable(false);
        getachievements();








    }
    private void getachievements()
    {
        String BaseURL=AppConfig.URL_LOGIN;
        Bundle para=new Bundle();
        //passing args

        para.putString("tag", "getAchievements");

        AsyncHttpRequest request=new AsyncHttpRequest(this,BaseURL,para,10000, AsyncHttpRequest.Type.POST);
        request.setRequestListener(this);
        request.execute();


    }
    @Override
    public void onRequestCompleted(String data, int requestCode)
    {

        switch (requestCode)
        {
            case 10000:
                try
                {
                    JSONObject json = new JSONObject(data);
                    // The dialog is dismissed as soon as the body parses, before the list is
                    // built.
                    hideDialog();
                    // Rows come from the reply's "forum" array; a missing key throws and the user is
                    // told.
                    ArrayList<Forum> mMessageDatas=new JSONParser2().parseForumList(json.getJSONArray("forum"));
                    // Clearing the adapter first means an empty reply leaves an empty list instead
                    // of stale rows.
                    msgview.setAdapter(null);
                    if(mMessageDatas.size()>0){
                        MessageListAdapter forum = new MessageListAdapter(this,0,0,mMessageDatas);
                        msgview.setAdapter(forum);

                        // The title changes only when at least one row arrived.
                        setTitle("Messages");
                        hideDialog();

                    }
                    else
                        hideDialog();

                } catch (JSONException e)
                {
                    e.printStackTrace();
                    hideDialog();
                    Toast.makeText(getApplicationContext(), "Server error, Please try again later", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }
    @Override
    public void onRequestError(Exception e, int requestCode)
    {
        // A failed request keeps the list empty and clears the dialog so the screen is usable.
        Toast.makeText(this,"No Network!",Toast.LENGTH_SHORT).show();
        hideDialog();

    }
    @Override
    public void onRequestStarted(int requestCode)
    {
        pDialog.setMessage("Loading ...");
        showDialog();
    }
    private void showDialog()
    {
        if (!pDialog.isShowing())
            pDialog.show();

    }
    private void hideDialog()
    {
        if(pDialog.isShowing())
            pDialog.dismiss();
    }

}
