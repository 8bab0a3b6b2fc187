/*
 * Loads one list from the server when the screen opens and shows it. onCreate builds a progress
 * dialog that cannot be cancelled and calls getexamtt, which posts the tag getexamTT.
 * onRequestStarted shows the dialog. onRequestCompleted parses the "forum" array into Forum items
 * for a MessageListAdapter, or shows a toast on a parse error; a network error also shows a toast.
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

public class examtt extends Activity implements AsyncHttpRequest.RequestListener {
	private ListView msgview;
	private ProgressDialog pDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examtt);
		msgview=(ListView)findViewById(R.id.msgview);
		pDialog = new ProgressDialog(this);
		pDialog.setCancelable(false);
		getexamtt();
	}
	private void getexamtt() {
		String BaseURL = AppConfig.URL_LOGIN;
		Bundle params = new Bundle();
		params.putString("tag", "getexamTT");
		// The 10000 given here is the request code that onRequestCompleted switches on; no other
		// code is handled.
		AsyncHttpRequest r = new AsyncHttpRequest(this, BaseURL, params, 10000,
				AsyncHttpRequest.Type.POST);
		r.setRequestListener(this);
		r.execute();
	}
	@Override
	public void onRequestCompleted(String response, int requestCode) {
		switch (requestCode) {

		case 10000:

			JSONObject json;
			try {
				json = new JSONObject(response);
				hideDialog();

				JSONParser2 mParser2 = new JSONParser2();
				ArrayList<Forum> mMessageDatas;
				mMessageDatas = mParser2.parseForumList(json
						.getJSONArray("forum"));
				// The adapter is cleared first, so an empty result leaves the list blank instead
				// of showing the earlier items.
				msgview.setAdapter(null);
				if (mMessageDatas.size() > 0) {
					MessageListAdapter forum;
					forum = new MessageListAdapter(this, 0, 0, mMessageDatas);

					msgview.setAdapter(forum);

					setTitle("Messages");
					hideDialog();
				}
				else
				{
					hideDialog();
				}

			} catch (JSONException e) {
				// A body that is not JSON, or that has no "forum" array, ends up here.
				e.printStackTrace();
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
	private void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}
}
