/*
 * Converts a JSON array of timetable rows into Forum records in order. It keeps class_divisionId
 * and puts lecturer, time and subject into the description, date_time and name fields, which
 * MessageListAdapterTT reads back. A missing key throws JSONException for the whole array.
 */
package in.evnodor.mmk.mmk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParsertimetable {

    public ArrayList<Forum> parseForumList(JSONArray arr) throws JSONException {
        ArrayList<Forum> forum3=new ArrayList<>();
        for(int i=0;i<arr.length();i++){
            Forum s = parseForum(arr.getJSONObject(i));
            forum3.add(s);
        }
        return forum3;
    }

    private Forum parseForum(JSONObject obj) throws JSONException {
        Forum s=new Forum();
        s.setClass_divisionId(obj.getString("class_divisionId"));
        s.setDescription(obj.getString("lecturer"));
        s.setDate_time(obj.getString("time"));
        s.setName(obj.getString("subject"));
        return s;
    }

}
