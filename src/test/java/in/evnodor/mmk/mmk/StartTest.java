package in.evnodor.mmk.mmk;

import static org.junit.Assert.assertTrue;

import in.evnodor.mmk.mmk.utils.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
        follow(home, SplashActivity.class);
    }
}
