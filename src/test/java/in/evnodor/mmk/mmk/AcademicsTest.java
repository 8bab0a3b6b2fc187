package in.evnodor.mmk.mmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 13: the syllabus and the timetables, for students and for teachers. */
public class AcademicsTest extends AppTest {

    /**
     * Reads the label the screen set on a subject button.
     */
    static String text(syllabus_sub screen, int button) {
        return ((Button) screen.findViewById(button)).getText().toString();
    }

    @Test
    public void studentReadsTheSyllabus() {
        acadhome acad = BoardsTest.acadhome("fybmsa01", "Asha Shah", "BMS");
        syllabus_semesters semesters = click(acad, R.id.syllabusBtn, syllabus_semesters.class);
        syllabus_sub subjects = click(semesters, R.id.sem1, syllabus_sub.class);
        // The buttons appear only once the reply arrives; BMS's first semester has four subjects,
        // so sub4 shows and sub5 stays hidden.
        waitFor(() -> visible(subjects, R.id.sub4));
        assertEquals("Business Communication", text(subjects, R.id.sub1));
        assertEquals("Introduction to Computers", text(subjects, R.id.sub4));
        assertFalse(visible(subjects, R.id.sub5));
        syllabus_details chapters = click(subjects, R.id.sub1, syllabus_details.class);
        // Rows are matched as substrings of the text rows() builds, where each field is followed
        // by '|'. The leading bar therefore needs the chapter title to come after another field of
        // the row.
        waitForRow(chapters, "|Unit 1: Theory of Communication|Business Communication|");
        waitForRow(chapters, "|Unit 2: Obstacles to Communication|Business Communication|");
    }

    @Test
    public void teacherReadsAnyCoursesSyllabus() {
        acadhome acad = BoardsTest.acadhome("anitarao", "Anita Rao", "teacher");
        // A teacher's academic page hides the department discussion button.
        assertFalse(visible(acad, R.id.departdisc));
        teacher_syllabus courses = click(acad, R.id.syllabusBtn, teacher_syllabus.class);
        syllabus_semesters semesters = click(courses, R.id.course5, syllabus_semesters.class);
        syllabus_sub subjects = click(semesters, R.id.sem3, syllabus_sub.class);
        waitFor(() -> visible(subjects, R.id.sub2));
        assertEquals("Taxation", text(subjects, R.id.sub2));
        syllabus_details chapters = click(subjects, R.id.sub1, syllabus_details.class);
        waitForRow(chapters, "|Unit 2: Material Cost|Cost Accounting|");
    }

    @Test
    public void emptySemesterOrSubjectIsSaid() {
        acadhome acad = BoardsTest.acadhome("fybmsa01", "Asha Shah", "BMS");
        syllabus_semesters semesters = click(acad, R.id.syllabusBtn, syllabus_semesters.class);
        // The sixth semester has no subjects, so the subject screen goes straight back to the
        // academic page with a toast.
        follow(click(semesters, R.id.sem6, syllabus_sub.class), acadhome.class);
        assertEquals("No Subjects", ShadowToast.getTextOfLatestToast());
        syllabus_sub subjects = click(semesters, R.id.sem1, syllabus_sub.class);
        waitFor(() -> visible(subjects, R.id.sub3));
        // The third subject has no chapters, so the chapter screen says so in a toast.
        click(subjects, R.id.sub3, syllabus_details.class);
        waitForToast("No Items Listed");
    }

    @Test
    public void studentReadsTheDivisionsTimetable() {
        acadhome acad = BoardsTest.acadhome("sybafb01", "Rohan Gupta", "BAF");
        timetabledays days = click(acad, R.id.TTbtn, timetabledays.class);
        timetable monday = click(days, R.id.MondayBtn, timetable.class);
        waitForRow(monday, "Vikram Iyer|Cost Accounting|11:00 - 12:00|");
        // Exactly one Monday lecture is listed for this student's division.
        assertEquals(1, rows(monday).size());
        click(days, R.id.SundayBtn, timetable.class);
        waitForToast("No Lectures for selected day");
    }

    @Test
    public void teacherReadsTheirOwnLectures() {
        acadhome acad = BoardsTest.acadhome("anitarao", "Anita Rao", "teacher");
        timetabledays days = click(acad, R.id.TTbtn, timetabledays.class);
        teachersTT monday = click(days, R.id.MondayBtn, teachersTT.class);
        waitForRow(monday, "Anita Rao|Business Communication|09:00 - 10:00|");
        // Only the teacher's own Monday lecture is listed, as a single row.
        assertEquals(1, rows(monday).size());
    }

    @Test
    public void secondChapterListShowsTheChapters() {
        loggedIn("fybmsa01", "Asha Shah", "BMS");
        syllabus chapters = start(syllabus.class, with(syllabus.class, "course", "BMS", "semester", "Semester I",
                "subject", "Business Communication"));
        waitForRow(chapters, "Unit 1: Theory of Communication|Business Communication|");
    }

    @Test
    public void unknownUserOrUnusableRepliesEndTheLoading() throws Exception {
        loggedInUnknown("BMS");
        start(syllabus_sub.class, with(syllabus_sub.class, "semester", "Semester I"));
        waitForServerError();
        start(timetable.class, with(timetable.class, "day", "Monday", "classdivision_Id", ""));
        waitForServerError();

        loggedIn("fybmsa01", "Asha Shah", "BMS");
        // From here the session user is known, so each error comes from the garbled tag.
        // syllabus_details and syllabus both fail under getchapters, so one garbler covers both
        // screens.
        garbled("getchapters");
        start(syllabus_details.class, with(syllabus_details.class, "semester", "Semester I", "subject", "Business Communication"));
        waitForServerError();
        start(syllabus.class, with(syllabus.class, "course", "BMS", "semester", "Semester I", "subject", "Business Communication"));
        waitForServerError();
        garbled("getTimeTable");
        start(timetable.class, with(timetable.class, "day", "Monday", "classdivision_Id", ""));
        waitForServerError();
        garbled("getTeacherTT");
        start(teachersTT.class, with(teachersTT.class, "day", "Monday"));
        waitForServerError();
    }
}
