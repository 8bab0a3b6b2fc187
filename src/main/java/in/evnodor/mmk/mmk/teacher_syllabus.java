/*
 * Shows five course buttons and opens syllabus_semesters with a "course" extra naming the chosen
 * course. onCreate inflates the layout, looks up each button by id and attaches a listener, so the
 * layout must contain all five ids or attaching a listener fails on a null view. The listeners
 * differ only in the string they put under "course", which is the only state handed to the next
 * screen.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class teacher_syllabus extends Activity {
    /**
     * Each field holds one button from teacher_syllabus_courses; all are set in onCreate and used
     * there only to attach listeners.
     */
    private Button course1Button, course2Button, course3Button, course4Button, course5Button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_syllabus_courses);
        course1Button= (Button) findViewById(R.id.course1);
        course2Button= (Button) findViewById(R.id.course2);
        course3Button= (Button) findViewById(R.id.course3);
        course4Button= (Button) findViewById(R.id.course4);
        course5Button= (Button) findViewById(R.id.course5);

        // The course1 button maps to "BMS"; the other four follow the same pattern with "BFM",
        // "BMM", "BBI" and "BAF" in button order.
        course1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen course travels to syllabus_semesters only through this "course"
                // extra.
                Intent i= new Intent(teacher_syllabus.this, syllabus_semesters.class);
                i.putExtra("course", "BMS");
                startActivity(i);
            }
        });
        course2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(teacher_syllabus.this, syllabus_semesters.class);
                i.putExtra("course", "BFM");
                startActivity(i);
            }
        });
        course3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(teacher_syllabus.this, syllabus_semesters.class);
                i.putExtra("course", "BMM");
                startActivity(i);
            }
        });
        course4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(teacher_syllabus.this, syllabus_semesters.class);
                i.putExtra("course", "BBI");
                startActivity(i);
            }
        });
        course5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(teacher_syllabus.this, syllabus_semesters.class);
                i.putExtra("course", "BAF");
                startActivity(i);
            }
        });
    }
}
