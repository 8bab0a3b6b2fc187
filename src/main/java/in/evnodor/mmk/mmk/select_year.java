/*
 * Lets the user pick a year and division for a department passed in by the caller, then opens that
 * division's discussion screen. The department comes from the "Department" intent extra. The two
 * spinners are filled from the fixed years and divs arrays, and the button joins the three choices
 * into one id for depart_disc.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import in.evnodor.mmk.mmk.utils.SessionManager;

public class select_year extends Activity {

	SessionManager session;

	private ProgressDialog pDialog;
	/**
	 * These are display labels; their spaces are removed when the id is built.
	 */
	String[] years = { "F Y", "S Y", "T Y" };

	String[] divs = { "A", "B" };
	private Spinner year;

	private String username;

	private Spinner div;
	private Button go;
	private String course;
	private TextView cour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.department_year_select);
		cour = (TextView) findViewById(R.id.cour);
		
			// Requires the starting intent to carry extras with a "Department" entry.
			course = getIntent().getExtras().getString("Department");
		
		 
		
		go = (Button) findViewById(R.id.submit);

		year = (Spinner) findViewById(R.id.year);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, years);
		year.setAdapter(adapter2);

		div = (Spinner) findViewById(R.id.division);
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, divs);
		div.setAdapter(adapter3);
		cour.setText(course);
		 go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String selectedCourse=course;
				String selectedYear=year.getSelectedItem().toString();
				
				String selectedDiv=div.getSelectedItem().toString();
				
					// Nothing happens on click unless the department is a non-empty string.
					if(selectedCourse != null && !selectedCourse.isEmpty()){
					      if(selectedYear != null && !selectedYear.isEmpty()){
					    	  if(selectedDiv != null && !selectedDiv.isEmpty()){
					    		  StringBuilder selection = new StringBuilder();
					    		  selection.append(selectedYear).append(selectedCourse).append(selectedDiv);
					    		  String sel = selection.toString();
					    		  // Whitespace is removed after joining. For example, year "S Y",
					    		  // department "Arts" and division "A" give the id "SYArtsA".
					    		  String output = sel.replaceAll("\\s+","");
					    		  Intent i = new Intent(select_year.this,depart_disc.class);
					    		  i.putExtra("classdivision_id", output);
					    		  startActivity(i);
					    	  }
					      }
				          }
				 
				
			}
		});
	}
}
