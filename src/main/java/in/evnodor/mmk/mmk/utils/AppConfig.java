package in.evnodor.mmk.mmk.utils;

/**
 * Server settings. Both addresses point at the backend on this machine (the stand-in server in
 * stubs/server, started on port 8080 by default); tests point them at the stand-in they start.
 */
public class AppConfig {
    // every request of the app is a form POST with a "tag" field to this address
    public static String URL_LOGIN = "http://127.0.0.1:8080/";

    // Parse push server
    public static String PARSE_APPLICATION_ID = "mmk-college";
    public static String PARSE_CLIENT_KEY = "mmk-college-client";
    /**
     * Tests rebuild this as URL_LOGIN plus "parse/" on their own port; the fields are not final so
     * they can.
     */
    public static String PARSE_SERVER_URL = "http://127.0.0.1:8080/parse/";
}
