package in.evnodor.mmk.mmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import in.evnodor.mmk.mmk.utils.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 11 and 14 to 19: the lists, the boards and the teacher's posting screens. */
public class BoardsTest extends AppTest {

    static teacher_console console() {
        _4homepage home = home("anitarao", "Anita Rao", "teacher");
        waitFor(() -> visible(home, R.id.teacher));
        return click(home, R.id.teacher, teacher_console.class);
    }

    /** A teacher posts through a teacher console screen; checks the pushes and the toast. */
    static String teacherPosts(int consoleButton, Class<? extends Activity> screen, int field, int button,
                               String toast, String alert) {
        Activity update = click(console(), consoleButton, screen);
        int before = server.pushes().size();
        String text = "Posted at " + System.nanoTime();
        type(update, field, text);
        update.findViewById(button).performClick();
        waitForToast(toast);
        waitForPushes(before, "anitarao", alert);
        return text;
    }

    @Test
    public void eventsPostedByATeacherAreListed() {
        String text = teacherPosts(R.id.updateevents, updateevent.class, R.id.event, R.id.eventbtn,
                "Event Posted", "New Event Posted|events");
        waitForRow(click(home("fybmsa01", "Asha Shah", "BMS"), R.id.eventsbtn, events.class), "Anita Rao|" + text + "|");
    }

    @Test
    public void achievementsPostedByATeacherAreListed() {
        String text = teacherPosts(R.id.updateacheivements, updateachievement.class, R.id.acheivement,
                R.id.acheivementbtn, "Achievement Posted", "New Achievement Posted|achievement");
        waitForRow(click(home("fybmsa01", "Asha Shah", "BMS"), R.id.achievementsbtn, acheivemnts.class),
                "Anita Rao|" + text + "|");
    }

    static acadhome acadhome(String username, String name, String course) {
        _4homepage home = home(username, name, course);
        waitFor(() -> visible(home, R.id.acadBtn));
        return click(home, R.id.acadBtn, acadhome.class);
    }

    @Test
    public void examTimetablePostedByATeacherIsListed() {
        String text = teacherPosts(R.id.examtt, updateexam.class, R.id.exam, R.id.exambtn,
                "Exam Time Table Posted", "Exam Time Table board has been updated|examtt");
        waitForRow(click(acadhome("fybmsa01", "Asha Shah", "BMS"), R.id.exam, examtt.class), "Anita Rao|" + text + "|");
    }

    @Test
    public void seminarsPostedByATeacherAreListed() {
        String text = teacherPosts(R.id.updateseminars, updateseminar.class, R.id.seminar, R.id.seminarbtn,
                "Seminar Details Posted", "New Seminar Details Posted|seminars");
        waitForRow(click(acadhome("fybmsa01", "Asha Shah", "BMS"), R.id.seminars, seminar.class), "Anita Rao|" + text + "|");
    }

    @Test
    public void teacherPostsNeedTenToFiveHundredCharacters() {
        updateevent update = click(console(), R.id.updateevents, updateevent.class);
        type(update, R.id.event, "Too short");
        update.findViewById(R.id.eventbtn).performClick();
        assertEquals("Event update should be minimum 10 characters", ShadowToast.getTextOfLatestToast());
        type(update, R.id.event, "x".repeat(501));
        update.findViewById(R.id.eventbtn).performClick();
        assertEquals("Message length cannot exceed 500 characters", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void classBoardShowsTheDivisionsPostsAndANewOne() {
        postedBy("sybafb01", "Rohan Gupta", "postforum", "SYBAFB", "SYBAFB only");
        postedBy("fybmsa02", "Neha Kulkarni", "postforum", "FYBMSA", "Notes for unit 2?");
        discussion board = click(home("fybmsa01", "Asha Shah", "BMS"), R.id.dboardbtn, discussion.class);
        waitForRow(board, "Neha Kulkarni|Notes for unit 2?|");
        assertFalse(rows(board).stream().anyMatch(row -> row.contains("SYBAFB only")));
        send(board, "Shared them on the drive.");
        waitForRow(board, "Asha Shah|Shared them on the drive.|");
    }

    @Test
    public void boardRefusesBlankOrOverlongPosts() {
        discussion board = click(home("fybmsa01", "Asha Shah", "BMS"), R.id.dboardbtn, discussion.class);
        waitFor(AppTest::loaded);
        send(board, "   ");
        waitForToast("Message cannot be blank");
        send(board, "y".repeat(501));
        waitForToast("Message length cannot exceed 500 characters");
    }

    @Test
    public void studentAlumniBoardTakesPosts() {
        signedUpAlumnus("priyanair", "Priya Nair");
        _4homepage home = home("priyanair", "Priya Nair", "ALUMNUS");
        studalumdisc board = click(home, R.id.studalum, studalumdisc.class);
        int before = server.pushes().size();
        send(board, "Hiring interns this summer.");
        waitForRow(board, "Priya Nair|Hiring interns this summer.|");
        waitForPushes(before, "priyanair", "New Message Posted on Student Alumnus Board|studalum");
    }

    @Test
    public void studentReadsTheCoordinatorBoard() {
        postedBy("anitarao", "Anita Rao", "postdepartdata", "FYBMSA", "Project due Friday.");
        acadhome acad = acadhome("fybmsa01", "Asha Shah", "BMS");
        assertTrue(visible(acad, R.id.departdisc));
        waitForRow(click(acad, R.id.departdisc, stud_depart.class), "Anita Rao|Project due Friday.|");
    }

    static void choose(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
    }

    @Test
    public void teacherPostsOnTheDepartmentalBoard() {
        teacher_console console = console();
        waitFor(() -> visible(console, R.id.departmentaldisc));
        select_year select = click(console, R.id.departmentaldisc, select_year.class);
        choose(select, R.id.year, 0);
        choose(select, R.id.division, 0);
        depart_disc board = click(select, R.id.submit, depart_disc.class);
        assertEquals("FYBMSA", board.getIntent().getStringExtra("classdivision_id"));
        int before = server.pushes().size();
        send(board, "Seminar attendance is compulsory.");
        waitForRow(board, "Anita Rao|Seminar attendance is compulsory.|");
        waitForPushes(before, "anitarao", "New Update On Coordinator Board|department");
    }

    @Test
    public void teacherOpensAnyDivisionsBoard() {
        postedBy("sybafb02", "Ira Sen", "postforum", "SYBAFB", "Taxation doubts");
        teacher_alldisc select = click(console(), R.id.studentdash, teacher_alldisc.class);
        choose(select, R.id.course, 4);
        choose(select, R.id.year, 1);
        choose(select, R.id.division, 1);
        discussionteacher board = click(select, R.id.submit, discussionteacher.class);
        waitForRow(board, "Ira Sen|Taxation doubts|");
        int before = server.pushes().size();
        send(board, "Bring them on Wednesday.");
        waitForRow(board, "Anita Rao|Bring them on Wednesday.|");
        waitForPushes(before, "anitarao", "New Update On Discussion Board|discussion",
                "New Update On SYBAFB Discussion Board|discussion|SYBAFB");
    }

    @Test
    public void teacherPostsOnTheAlumniBoard() {
        alumteadis board = click(console(), R.id.alumdisc, alumteadis.class);
        int before = server.pushes().size();
        send(board, "Alumni meet on the 20th.");
        waitForRow(board, "Anita Rao|Alumni meet on the 20th.|");
        waitForPushes(before, "anitarao", "New Update On alumnus Discussion Board");
        assertTrue(post("tag", "getforum", "class_divisionId", "alumnus").contains("Alumni meet on the 20th."));
    }

    @Test
    public void teacherReadsAnyDivisionsTimetable() {
        teacher_TT select = click(console(), R.id.timetable, teacher_TT.class);
        choose(select, R.id.course, 1);
        choose(select, R.id.year, 0);
        choose(select, R.id.division, 0);
        choose(select, R.id.day, 0);
        timetableTeacher timetable = click(select, R.id.submit, timetableTeacher.class);
        waitForRow(timetable, "Anita Rao|Business Communication|09:00 - 10:00|");
        waitForRow(timetable, "Vikram Iyer|Business Economics|10:00 - 11:00|");
    }

    /** Opens the screen with the extras that each board screen reads, once it has loaded. */
    static Activity board(Class<? extends Activity> screen) {
        Activity board = start(screen, with(screen, "class_divisionId", "alumnus", "classdivision_id", "FYBMSA"));
        waitFor(AppTest::loaded);
        return board;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unknownUserOrUnusableRepliesEndTheLoading() throws Exception {
        loggedInUnknown("BMS");
        start(discussion.class);
        waitForServerError();
        start(stud_depart.class);
        waitForServerError();

        loggedIn("anitarao", "Anita Rao", "teacher");
        for (Object[] list : new Object[][] {{"getEvents", events.class}, {"getAchievements", acheivemnts.class},
                {"getexamTT", examtt.class}, {"getSeminar", seminar.class}, {"getExternalForum", studalumdisc.class},
                {"getforum", alumteadis.class}}) {
            garbled((String) list[0]);
            board((Class<? extends Activity>) list[1]);
            waitForServerError();
        }
        for (Object[] post : new Object[][] {{"postforum", discussion.class}, {"postforum", alumteadis.class},
                {"postExternalForum", studalumdisc.class}, {"postdepartdata", depart_disc.class}}) {
            garbled((String) post[0]);
            send(board((Class<? extends Activity>) post[1]), "Reply lost on the way.");
            waitForServerError();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void postsTheServerRefusesSendNoNoticesAndKeepTheText() {
        loggedInUnknown("teacher");
        new SessionManager(RuntimeEnvironment.getApplication()).setNotify("FYBMSA");
        int before = server.pushes().size();
        Object[][] screens = {{updateevent.class, R.id.event, R.id.eventbtn},
                {updateachievement.class, R.id.acheivement, R.id.acheivementbtn}, {updateexam.class, R.id.exam, R.id.exambtn},
                {updateseminar.class, R.id.seminar, R.id.seminarbtn}, {studalumdisc.class, R.id.msg, R.id.send},
                {alumteadis.class, R.id.msg, R.id.send}, {depart_disc.class, R.id.msg, R.id.send},
                {discussionteacher.class, R.id.msg, R.id.send}, {noti_teacherboard_disc.class, R.id.msg, R.id.send}};
        for (Object[] screen : screens) {
            Activity update = board((Class<? extends Activity>) screen[0]);
            type(update, (Integer) screen[1], "Sports day is on Friday.");
            update.findViewById((Integer) screen[2]).performClick();
            waitForToast("Unknown user");
            ShadowToast.reset();
            assertEquals("Sports day is on Friday.", ((EditText) update.findViewById((Integer) screen[1])).getText().toString());
        }
        assertEquals(before, server.pushes().size());
    }
}
