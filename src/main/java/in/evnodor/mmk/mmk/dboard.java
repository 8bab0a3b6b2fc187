/*
 * Declares an empty activity that adds nothing to Activity.
 */
package in.evnodor.mmk.mmk;

import android.app.Activity;

public class dboard extends Activity {}
