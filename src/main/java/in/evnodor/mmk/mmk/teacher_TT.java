/*
 * Lets a teacher pick course, year, division and day from fixed lists. It then opens
 * timetableTeacher with a class division id made from the first three picks, and passes the day
 * separately.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

public class teacher_TT extends Activity {
    /**
     * The entries are joined and their whitespace removed to build the id. Their spelling must
     * therefore match the ids the timetable screen expects.
     */
    String courses[] = {"B M M", "B M S", "B F M", "B B I", "B A F"};
    String years[] = {"F Y", "S Y", "T Y"};
    String divs[] = {"A", "B"};
    String day[] = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    Spinner course, div, year,days;
    Button sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_alltimetable_selection);
        sub=(Button)findViewById(R.id.submit);
        course = (Spinner) findViewById(R.id.course);
        // Raw ArrayAdapter over a fixed array with the platform's simple spinner row. The first
        // entry is selected by default, so each spinner normally has a selection.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, courses);
        course.setAdapter(adapter);

        year = (Spinner) findViewById(R.id.year);
        ArrayAdapter adapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, years);
        year.setAdapter(adapter2);

        days = (Spinner) findViewById(R.id.day);
        ArrayAdapter adapter4 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, day);
        days.setAdapter(adapter4);

        div = (Spinner) findViewById(R.id.division);
        ArrayAdapter adapter3 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, divs);
        div.setAdapter(adapter3);

        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItem() returns null when a spinner has no selection, and toString
                // would then throw before the check below.
                String selectedCourse=course.getSelectedItem().toString();
                String selectedYear=year.getSelectedItem().toString();
                String selectedDiv=div.getSelectedItem().toString();
                String selectedDay=days.getSelectedItem().toString();
                // The day is not checked. Because every list entry is non-empty, this test passes
                // whenever all spinners have a selection.
                if(selectedCourse!=null&&!selectedCourse.isEmpty()&&selectedYear!=null&&!selectedYear.isEmpty()&&selectedDiv!=null&&!selectedDiv.isEmpty()){
                    StringBuilder selection=new StringBuilder();
                    selection.append(selectedYear).
                            append(selectedCourse).
                            append(selectedDiv);
                    String sel=selection.toString();
                    // The order is year, course, division. For example, "S Y" + "B M S" + "A"
                    // gives "S YB M SA", which becomes "SYBMSA".
                    String output=sel.replaceAll("\\s+","");
                    Intent i =new Intent(teacher_TT.this,timetableTeacher.class);
                    i.putExtra("classdivision_id",output);
                    i.putExtra("day",selectedDay);
                    startActivity(i);
                }
            }
        });

    }
}
