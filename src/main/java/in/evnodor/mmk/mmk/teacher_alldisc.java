/*
 * Lets a teacher choose course, year and division from fixed lists. It then opens
 * discussionteacher with a class division id built from them by concatenation with whitespace
 * removed.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

public class teacher_alldisc extends Activity {
    /**
     * These strings feed the id directly, so they must match the ids discussionteacher looks up.
     */
    String courses[] = {"B M M", "B M S", "B F M", "B B I", "B A F"};
    String years[] = {"F Y", "S Y", "T Y"};
    String divs[] = {"A", "B"};
    Spinner course, div, year;
    Button sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_alldiscussion);
        sub=(Button)findViewById(R.id.submit);
        course = (Spinner) findViewById(R.id.course);
        // Raw ArrayAdapter with the platform spinner row. Each spinner starts on its first entry.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, courses);
        course.setAdapter(adapter);

        year = (Spinner) findViewById(R.id.year);
        ArrayAdapter adapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, years);
        year.setAdapter(adapter2);

        div = (Spinner) findViewById(R.id.division);
        ArrayAdapter adapter3 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, divs);
        div.setAdapter(adapter3);

        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedCourse=course.getSelectedItem().toString();
                String selectedYear=year.getSelectedItem().toString();
                String selectedDiv=div.getSelectedItem().toString();
                // With non-empty list entries, this passes whenever each spinner has a selection.
                // A missing selection would already have thrown at toString above.
                if(selectedCourse!=null&&!selectedCourse.isEmpty()&&selectedYear!=null&&!selectedYear.isEmpty()&&selectedDiv!=null&&!selectedDiv.isEmpty()){
                    StringBuilder selection=new StringBuilder();
                    selection.append(selectedYear).
                            append(selectedCourse).
                            append(selectedDiv);
                    String sel=selection.toString();
                    // The order is year, course, division. For example, "T Y" + "B A F" + "B"
                    // gives "TYBAFB".
                    String output=sel.replaceAll("\\s+","");
                    Intent i =new Intent(teacher_alldisc.this,discussionteacher.class);
                    i.putExtra("classdivision_id",output);
                    startActivity(i);
                }
            }
        });

    }
}
