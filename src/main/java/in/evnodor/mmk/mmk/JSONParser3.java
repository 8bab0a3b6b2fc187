/*
 * Maps timetable-style JSON objects (day, lecturer, time, subject) onto Forum records by reusing
 * its username, description, date_time and name fields. The uid and the division stay unset, and a
 * missing key aborts the whole parse with JSONException.
 */
package in.evnodor.mmk.mmk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser3 {

    public ArrayList<Forum> parseForumList(JSONArray arr) throws JSONException {
        ArrayList<Forum> forum3=new ArrayList<>();
        for(int i=0;i<arr.length();i++){
            Forum j = parseForum(arr.getJSONObject(i));
            forum3.add(j);
        }
        return forum3;
    }

    private Forum parseForum(JSONObject obj) throws JSONException {
        Forum j=new Forum();
        j.setUsername(obj.getString("day"));
        j.setDescription(obj.getString("lecturer"));
        j.setDate_time(obj.getString("time"));
        j.setName(obj.getString("subject"));
        return j;
    }

}
