/*
 * Parses a JSON array of syllabus entries into Forum records in array order. It keeps uid, stores
 * the subject in date_time and the chapters in name, and MessageListAdapterSyllabus shows those
 * two fields. A missing key throws JSONException.
 */
package in.evnodor.mmk.mmk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParsersyllabus {

    public ArrayList<Forum> parseForumList(JSONArray arr) throws JSONException {
        ArrayList<Forum> forum4=new ArrayList<>();
        for(int i=0;i<arr.length();i++){
            Forum h = parseForum(arr.getJSONObject(i));
            forum4.add(h);
        }
        return forum4;
    }

    private Forum parseForum(JSONObject obj) throws JSONException {
        Forum h=new Forum();
        h.setUid(obj.getString("uid"));
        h.setDate_time(obj.getString("subject"));
        h.setName(obj.getString("chapters"));
        return h;
    }

}
