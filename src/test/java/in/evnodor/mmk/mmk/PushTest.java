package in.evnodor.mmk.mmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

import in.evnodor.mmk.mmk.utils.SessionManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Push notices: the device's subscription, the pushes a board post sends, and opening a notice. */
public class PushTest extends AppTest {

    @Test
    public void signInSubscribesTheDevice() {
        signedUp("fybmsa03", "Kiran Patil");
        follow(AccountsTest.signIn("fybmsa03", "secret1"), _4homepage.class);
        waitFor(() -> server.installations().stream().anyMatch(i -> "fybmsa03".equals(i.get("username"))
                && "FYBMSA".equals(i.get("classdivid")) && "android".equals(i.get("deviceType"))));
    }

    @Test
    public void discussionPostPushesToTheDivisionAndToTeachers() {
        loggedIn("fybmsa05", "Tara Das", "BMS");
        int before = server.pushes().size();
        discussion board = click(start(_4homepage.class), R.id.dboardbtn, discussion.class);
        waitFor(AppTest::loaded);
        type(board, R.id.msg, "Is the library open on Sunday?");
        board.findViewById(R.id.send).performClick();
        waitForRow(board, "Tara Das|Is the library open on Sunday?|");
        waitFor(() -> pushesSince(before, "fybmsa05").size() == 4);
        String not = "\"username\":{\"$ne\":\"fybmsa05\"}";
        assertEquals(List.of(
                "{\"where\":{\"classdivid\":\"FYBMSA\",\"deviceType\":{\"$regex\":\"\\\\Qandroid\\\\E\"}," + not
                        + "},\"data\":{\"alert\":\"New Update On Discussion Board|discussion\"}}",
                "{\"where\":{\"classdivid\":\"FYBMSA\",\"deviceType\":{\"$regex\":\"\\\\Qios\\\\E\"}," + not
                        + "},\"data\":{\"alert\":\"New Update On Discussion Board|discussion\",\"sound\":\"default\"}}",
                "{\"where\":{\"classdivid\":\"all\",\"deviceType\":{\"$regex\":\"\\\\Qandroid\\\\E\"}," + not
                        + "},\"data\":{\"alert\":\"New Update On FYBMSA Discussion Board|discussion|FYBMSA\"}}",
                "{\"where\":{\"classdivid\":\"all\",\"deviceType\":{\"$regex\":\"\\\\Qios\\\\E\"}," + not
                        + "},\"data\":{\"alert\":\"New Update On FYBMSA Discussion Board|studdisc\",\"sound\":\"default\"}}"),
                pushesSince(before, "fybmsa05"));
    }

    /** Delivers an opened notice to the receiver that the manifest declares for it. */
    static void openNotice(String alert) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent("com.parse.push.intent.OPEN").setPackage(app.getPackageName())
                .putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, "{\"alert\":\"" + alert + "\"}");
        String receiver = app.getPackageManager().queryBroadcastReceivers(open, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).getDeclaredConstructor().newInstance()).onReceive(app, open);
    }

    @Test
    public void openedDiscussionNoticeOpensThatDivisionsBoardForTheTeacher() throws Exception {
        postedBy("fybmsa01", "Asha Shah", "postforum", "FYBMSA", "When is the viva?");
        loggedIn("anitarao", "Anita Rao", "teacher");
        openNotice("New Update On FYBMSA Discussion Board|discussion|FYBMSA");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(noti_teacherboard_disc.class.getName(), next.getComponent().getClassName());
        noti_teacherboard_disc board = start(noti_teacherboard_disc.class, next);
        assertNull(new SessionManager(board).getUserDetails().get("notify"));
        waitForRow(board, "Asha Shah|When is the viva?|");
        type(board, R.id.msg, "Monday, in room 12.");
        board.findViewById(R.id.send).performClick();
        waitForRow(board, "Anita Rao|Monday, in room 12.|");
        assertTrue(post("tag", "getforum", "class_divisionId", "FYBMSA").contains("\"description\":\"Monday, in room 12.\""));
    }

    @Test
    public void otherNoticesKeepTheSdksHandling() throws Exception {
        loggedIn("anitarao", "Anita Rao", "teacher");
        openNotice("New Event Posted|events");
        assertNull(new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails().get("notify"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next == null || !next.getComponent().getClassName().equals(noti_teacherboard_disc.class.getName()));
    }
}
