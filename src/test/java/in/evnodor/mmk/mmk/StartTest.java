package in.evnodor.mmk.mmk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import in.evnodor.mmk.mmk.utils.SessionManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Start-up: the launcher screen, and the login session that decides where the user lands. */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheUsernameFieldAndItsButtons() {
        SplashActivity splash = start(SplashActivity.class);
        assertShown(splash, R.id.username);
        assertShown(splash, R.id.btnLogin);
        assertShown(splash, R.id.btnalumnus);
        assertShown(splash, R.id.btnsignin);
    }

    @Test
    public void loggedInUserGoesStraightToHome() {
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("Asha Shah", "fybmsa01", "BMS");
        SplashActivity splash = start(SplashActivity.class);
        follow(splash, _4homepage.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void screenThatChecksTheLoginSendsNobodyToTheLauncher() {
        _4homepage home = start(_4homepage.class);
        assertTrue(home.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        follow(home, SplashActivity.class);
        for (Class<? extends Activity> screen : List.of(acadhome.class, syllabus_sub.class, syllabus_details.class))
            assertTrue(start(screen, with(screen, "semester", "Semester I", "subject", "Accountancy")).isFinishing());
    }
}
