package in.evnodor.mmk.mmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import in.evnodor.mmk.mmk.utils.SessionManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 8: username check, sign-ups, sign-in, passwords and the home page's rights. */
public class AccountsTest extends AppTest {

    /**
     * Reads the same SharedPreferences the screens write, through the test application.
     */
    static HashMap<String, String> session() {
        return new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails();
    }

    /**
     * The splash screen's button checks whether the username is enrolled before any sign-up.
     */
    static void checkUsername(SplashActivity splash, String username) {
        type(splash, R.id.username, username);
        splash.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void enrolledUsernameOpensStudentSignUp() {
        SplashActivity splash = start(SplashActivity.class);
        checkUsername(splash, "fybmsa01");
        _2registerstudent register = follow(splash, _2registerstudent.class);
        // The enrolled username's division, rights and course travel to the sign-up form as
        // extras.
        assertEquals("FYBMSA", register.getIntent().getStringExtra("classdiv_id"));
        assertEquals("1", register.getIntent().getStringExtra("accessrights"));
        assertEquals("BMS", register.getIntent().getStringExtra("course"));
    }

    @Test
    public void unknownOrEmptyUsernameIsRefused() {
        SplashActivity splash = start(SplashActivity.class);
        checkUsername(splash, "");
        waitForToast("Please enter username");
        checkUsername(splash, "nobody99");
        waitForToast("Username you entered does not exist");
        // Neither refusal opened another screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    static _2registerstudent fillStudentForm(String username, String password, String confirm) {
        SplashActivity splash = start(SplashActivity.class);
        checkUsername(splash, username);
        _2registerstudent register = follow(splash, _2registerstudent.class);
        // The doubled and trailing spaces go into the field as typed; the later sign-in reply
        // shows the name as "Neha Kulkarni".
        type(register, R.id.name, "Neha  Kulkarni ");
        type(register, R.id.email, username + "@example.com");
        type(register, R.id.password, password);
        type(register, R.id.confpassword, confirm);
        register.findViewById(R.id.btnRegister).performClick();
        return register;
    }

    @Test
    public void studentSignsUpAndLandsHome() {
        follow(fillStudentForm("fybmsa02", "secret1", "secret1"), _4homepage.class);
        assertEquals("fybmsa02", session().get("username"));
        assertEquals("BMS", session().get("course"));
        assertTrue(post("tag", "signin", "username", "fybmsa02", "password", "secret1").contains("\"name\":\"Neha Kulkarni\""));
    }

    @Test
    public void studentSignUpChecksTheFormFirst() {
        _2registerstudent register = fillStudentForm("fybmsa05", "secret1", "secret2");
        waitForToast("Passwords do not match");
        // A mismatch empties the password field.
        assertEquals("", ((EditText) register.findViewById(R.id.password)).getText().toString());
        type(register, R.id.password, "abc");
        type(register, R.id.confpassword, "abc");
        register.findViewById(R.id.btnRegister).performClick();
        waitForToast("Password should contain at least 6 characters");
        type(register, R.id.email, "not-an-email");
        // With both a bad email and a three-character password, the email message is the one
        // shown.
        register.findViewById(R.id.btnRegister).performClick();
        waitForToast("Invalid Email Address");
        assertFalse(new SessionManager(register).isLoggedIn());
    }

    @Test
    public void alumnusSignsUpAndLandsHome() {
        SplashActivity splash = start(SplashActivity.class);
        _3alumusregister register = click(splash, R.id.btnalumnus, _3alumusregister.class);
        type(register, R.id.username, "rahulmehta");
        type(register, R.id.name, "Rahul Mehta");
        type(register, R.id.email, "rahul@example.com");
        type(register, R.id.password, "secret1");
        type(register, R.id.confpassword, "secret1");
        register.findViewById(R.id.btnRegister).performClick();
        follow(register, _4homepage.class);
        assertEquals("ALUMNUS", session().get("course"));
        assertTrue(post("tag", "getclassdivision_Id", "username", "rahulmehta").contains("\"accessrights\":\"2\""));
    }

    static signin signIn(String username, String password) {
        signin screen = click(start(SplashActivity.class), R.id.btnsignin, signin.class);
        type(screen, R.id.username, username);
        type(screen, R.id.password, password);
        screen.findViewById(R.id.btnLogin).performClick();
        return screen;
    }

    @Test
    public void signInOpensHome() {
        // This account may already exist from another test; signedUp always uses secret1, so the
        // sign-in below still matches.
        signedUp("fybmsa03", "Kiran Patil");
        follow(signIn("fybmsa03", "secret1"), _4homepage.class);
        assertEquals("Kiran Patil", session().get("name"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        signedUp("fybmsa03", "Kiran Patil");
        signIn("fybmsa03", "wrong-one");
        waitForToast("Incorrect username or password");
    }

    @Test
    public void forgotPasswordSendsATemporaryOneAndReturnsToSignIn() {
        signedUp("fybmsa06", "Meera Joshi");
        signin screen = click(start(SplashActivity.class), R.id.btnsignin, signin.class);
        forgotpassword forgot = click(screen, R.id.textview, forgotpassword.class);
        type(forgot, R.id.email, "fybmsa60@example.com");
        forgot.findViewById(R.id.forgot).performClick();
        waitForToast("No account uses this email address");
        // An unknown email leaves the screen open with its button usable again.
        assertTrue(forgot.findViewById(R.id.forgot).isEnabled());
        type(forgot, R.id.email, "fybmsa06@example.com");
        forgot.findViewById(R.id.forgot).performClick();
        follow(forgot, signin.class);
        assertEquals("A temporary password has been sent to fybmsa06@example.com", ShadowToast.getTextOfLatestToast());
        assertTrue(serverLog.toString().contains("temporary password for fybmsa06 is"));
    }

    @Test
    public void temporaryPasswordLeadsToANewPassword() {
        signedUp("fybmsa04", "Sara Khan");
        post("tag", "forgotpassword", "email", "fybmsa04@example.com");
        Matcher mail = Pattern.compile("temporary password for fybmsa04 is (\\w+)").matcher(serverLog.toString());
        String temporary = null;
        while (mail.find()) temporary = mail.group(1);
        // Signing in with a temporary password opens the password-change screen instead of home.
        updatepassword update = follow(signIn("fybmsa04", temporary), updatepassword.class);
        type(update, R.id.password, "newsecret");
        type(update, R.id.confirmpassword, "newsecret");
        update.findViewById(R.id.conf).performClick();
        follow(update, _4homepage.class);
        // temp_pass 0 in the reply shows the account no longer has a temporary password.
        assertTrue(post("tag", "signin", "username", "fybmsa04", "password", "newsecret").contains("\"temp_pass\":\"0\""));
    }

    @Test
    public void homeShowsButtonsByRights() {
        _4homepage home = home("fybmsa01", "Asha Shah", "BMS");
        assertTrue(visible(home, R.id.acadBtn));
        assertFalse(visible(home, R.id.teacher));
        // assertShown also fails cleanly when the view is missing, where visible would throw.
        assertShown(home, R.id.eventsbtn);
        assertShown(home, R.id.achievementsbtn);
        assertShown(home, R.id.dboardbtn);
        assertShown(home, R.id.studalum);

        _4homepage teacherHome = home("anitarao", "Anita Rao", "teacher");
        assertTrue(visible(teacherHome, R.id.teacher));
        assertTrue(visible(teacherHome, R.id.acadBtn));

        signedUpAlumnus("priyanair", "Priya Nair");
        _4homepage alumnusHome = home("priyanair", "Priya Nair", "ALUMNUS");
        assertFalse(visible(alumnusHome, R.id.acadBtn));
        assertFalse(visible(alumnusHome, R.id.teacher));
    }

    @Test
    public void homeOfAUserTheServerDoesNotKnowEndsTheLoading() {
        loggedInUnknown("BMS");
        start(_4homepage.class);
        waitForServerError();
    }
}
