/*
 * Turns a JSON array of objects into a list of Forum records, one per element and in array order,
 * by copying named string values into Forum setters. An element that is not an object, or lacks
 * any key read here, raises JSONException, and then no list is returned.
 */
package in.evnodor.mmk.mmk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    public ArrayList<Forum> parseForumList(JSONArray arr) throws JSONException {
        ArrayList<Forum> forum=new ArrayList<>();
        for(int i=0;i<arr.length();i++){
            Forum f = parseForum(arr.getJSONObject(i));
            forum.add(f);
        }
        return forum;
    }

    private Forum parseForum(JSONObject obj) throws JSONException {
        Forum f=new Forum();
        f.setUid(obj.getString("uid"));
        f.setClass_divisionId(obj.getString("class_divisionId"));
        f.setUsername(obj.getString("username"));
        f.setDescription(obj.getString("name"));
        f.setDate_time(obj.getString("date_time"));
        f.setName(obj.getString("description"));
        return f;
    }

}
