/*
 * Sends one form POST per task off the main thread and reports back on the main thread.
 * onPreExecute announces the start, and doInBackground builds the body and reads the whole reply.
 * onPostExecute then picks the completed or the error callback by whether a failure was stored.
 * The request code given at construction is passed to every callback, so one listener can tell
 * several requests apart.
 */
package in.evnodor.mmk.mmk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a Bundle's strings as form fields in the background and hands the reply's body, or the
 * failure, to the listener on the main thread, with the request code the caller gave.
 */
public class AsyncHttpRequest extends AsyncTask<Void, Void, String> {

    public enum Type { POST }

    public interface RequestListener {
        void onRequestStarted(int requestCode);

        void onRequestCompleted(String response, int requestCode);

        void onRequestError(Exception e, int requestCode);
    }

    private final String url;
    private final Bundle params;
    private final int requestCode;
    private RequestListener listener;
    private Exception error;

    public AsyncHttpRequest(Context context, String url, Bundle params, int requestCode, Type type) {
        this.url = url;
        this.params = params;
        this.requestCode = requestCode;
    }

    /**
     * Must be called before execute, because onPreExecute calls the listener without a null check.
     */
    public void setRequestListener(RequestListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onRequestStarted(requestCode);
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            StringBuilder form = new StringBuilder();
            // Keys follow the Bundle's key-set order. Each key and value is URL-encoded in UTF-8
            // and the pairs are joined with '&', so tag=signin and username="a b" become
            // tag=signin&username=a+b, in some order.
            for (String key : params.keySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(params.getString(key), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getInputStream throws on an HTTP error status, so such replies reach the catch and
            // are reported as errors, not as a body.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            // Kept for onPostExecute, which runs on the main thread after this returns; a stored
            // error wins over the null result.
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (error != null) listener.onRequestError(error, requestCode);
        else listener.onRequestCompleted(response, requestCode);
    }
}
