package in.evnodor.mmk.mmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseReset;
import com.sun.net.httpserver.HttpServer;

import in.evnodor.mmk.mmk.utils.AppConfig;
import in.evnodor.mmk.mmk.utils.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Runs the app against the backend stand-in, started once on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Shared by every test class, like the server. Tests search it rather than reset it.
     */
    static final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    static BackendServer server;
    static String backend;
    static HttpServer garbler;

    /** Before the app's Application starts Parse with AppConfig's address. */
    @BeforeClass
    public static void startServer() throws Exception {
        // One server per JVM, reused by later test classes, so data written by earlier tests
        // stays.
        if (server != null) return;
        // Port 0 lets the system pick a free port.
        server = new BackendServer(Path.of("stubs/server/college-data.txt"), 0, new PrintStream(serverLog, true));
        server.start();
        // backend keeps this address so URL_LOGIN can be restored after garbled.
        backend = AppConfig.URL_LOGIN = "http://127.0.0.1:" + server.port() + "/";
        AppConfig.PARSE_SERVER_URL = AppConfig.URL_LOGIN + "parse/";
    }

    @After
    public void resetParse() {
        ParseReset.reset();
        if (garbler != null) garbler.stop(0);
        garbler = null;
        // Undoes garbled, so the next test talks to the server directly.
        AppConfig.URL_LOGIN = backend;
    }

    /** Points the app at a server that answers requests with this tag with an error page, the rest as the stand-in. */
    static void garbled(String tag) throws Exception {
        // Only one garbler at a time; the previous one is stopped first.
        if (garbler != null) garbler.stop(0);
        garbler = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbler.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Replies 200, so the body reaches the app's parser and fails there rather than in
            // HttpURLConnection. The tag field must match exactly.
            byte[] reply = (Arrays.asList(form.split("&")).contains("tag=" + tag) ? "<html>502 Bad Gateway</html>"
                    : postForm(form)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        garbler.start();
        AppConfig.URL_LOGIN = "http://127.0.0.1:" + garbler.getAddress().getPort() + "/";
    }

    /** Logs in, on this device only, a user whom the stand-in does not know. */
    static void loggedInUnknown(String course) {
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("Guest", "nosuchuser", course);
    }

    /** The loading dialog is gone and the user is told that the server's reply was unusable. */
    static void waitForServerError() {
        waitForToast("Server error, Please try again later");
        assertTrue(loaded());
        // Cleared so the next waitForServerError cannot match this same toast.
        ShadowToast.reset();
    }

    /** Runs the main looper until the condition holds (requests run on background threads). */
    static void waitFor(BooleanSupplier condition) {
        // Ten-second limit, polling every 20 ms. Idling the main looper lets posted callbacks such
        // as onPostExecute run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** True once the screen's loading dialog is gone, i.e. its requests were answered. */
    static boolean loaded() {
        // A screen that never showed a dialog also counts as loaded.
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, with(screen));
    }

    /** An intent for the screen with the extras given as names and values. */
    static Intent with(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come in name, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    /** Waits until the screen opens the next one, checks which, and runs it with that intent. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // An array holder, since the lambda can only capture effectively final locals.
        // getNextStartedActivity consumes the intent.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        // The started intent is only recorded, so the next screen is built from it here.
        return start(screen, next[0]);
    }

    static <T extends Activity> T click(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        return follow(from, screen);
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static boolean visible(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The texts that a list screen shows, row by row. */
    static List<String> rows(Activity screen) {
        ListView list = screen.findViewById(R.id.msgview);
        List<String> rows = new ArrayList<>();
        // A screen with no adapter yet yields no rows.
        if (list.getAdapter() == null) return rows;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int id : new int[] {R.id.messages_list_element_textview_header, R.id.messages_list_element_name,
                    R.id.messages_list_element_textview_view}) {
                TextView view = row.findViewById(id);
                // Fields absent from the row layout are skipped. Each present one adds its text
                // and a bar, so "" and "Unit 1" give "|Unit 1|".
                if (view != null) text.append(view.getText()).append('|');
            }
            rows.add(text.toString());
        }
        return rows;
    }

    static void waitForRow(Activity screen, String part) {
        waitFor(() -> rows(screen).stream().anyMatch(row -> row.contains(part)));
    }

    /** The pushes kept since the count given, that leave the given poster out. */
    static List<String> pushesSince(int count, String poster) {
        // count is usually pushes().size() read before the action. The filter keeps pushes that
        // exclude the poster by "$ne", and sorting removes arrival order.
        return server.pushes().subList(count, server.pushes().size()).stream().map(BackendServer::json)
                .filter(push -> push.contains("\"$ne\":\"" + poster + "\"")).sorted().collect(Collectors.toList());
    }

    /** Waits for pushes from the poster, since the count given, with each of these alerts. */
    static void waitForPushes(int count, String poster, String... alerts) {
        waitFor(() -> Arrays.stream(alerts).allMatch(alert -> pushesSince(count, poster).stream()
                .anyMatch(push -> push.contains("\"alert\":\"" + alert + "\""))));
    }

    /** A form POST to the stand-in, as the app sends it; returns the reply. */
    static String post(String... fields) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            form.append(i > 0 ? "&" : "").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        return postForm(form.toString());
    }

    static String postForm(String form) {
        try {
            // Always backend, never URL_LOGIN, so garbled does not affect the tests' own requests.
            HttpURLConnection c = (HttpURLConnection) new URL(backend).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return new String(c.getInputStream().readAllBytes(), "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs an enrolled user up on the stand-in (once), with password secret1. */
    static void signedUp(String username, String name) {
        post("tag", "register", "username", username, "name", name, "email", username + "@example.com", "password", "secret1");
    }

    /** Signs an enrolled user up and logs them in on this device. */
    static void loggedIn(String username, String name, String course) {
        signedUp(username, name);
        // The session is written directly; no sign-in screen runs.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(name, username, course);
    }

    /** A post on a board of the stand-in, by an enrolled user who is signed up for it. */
    static void postedBy(String username, String name, String tag, String division, String text) {
        signedUp(username, name);
        post("tag", tag, "username", username, "class_divisionId", division, "description", text);
    }

    static void signedUpAlumnus(String username, String name) {
        post("tag", "alumnusignup", "username", username, "name", name, "email", username + "@example.com", "password", "secret1");
    }

    /** Logs the user in and opens the home page once it knows their rights. */
    static _4homepage home(String username, String name, String course) {
        loggedIn(username, name, course);
        _4homepage home = start(_4homepage.class);
        // Waits for the dialog to close so the rights-based buttons are already set.
        waitFor(AppTest::loaded);
        return home;
    }

    static void send(Activity board, String text) {
        type(board, R.id.msg, text);
        board.findViewById(R.id.send).performClick();
    }

    static void assertShown(Activity screen, int id) {
        assertNotNull(screen.findViewById(id));
        assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
    }
}
