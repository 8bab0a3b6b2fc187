package in.evnodor.mmk.mmk;

import android.app.Application;

import com.parse.Parse;

import in.evnodor.mmk.mmk.utils.AppConfig;

/**
 * The app's process: starts Parse once, before any screen runs, for the push notices.
 */
public class AppController extends Application {

    @Override
    public void onCreate() {
        // Application.onCreate runs before any activity or receiver, so Parse is set up before the
        // first push is received or opened.
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(AppConfig.PARSE_APPLICATION_ID)
                .clientKey(AppConfig.PARSE_CLIENT_KEY)
                .server(AppConfig.PARSE_SERVER_URL)
                .build());
    }
}
