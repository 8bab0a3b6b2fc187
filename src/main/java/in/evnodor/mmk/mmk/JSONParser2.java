/*
 * Builds a Forum list from a JSON array in element order, filling uid, username, description, date
 * and name from string keys. Unlike JSONParser it reads no class_divisionId. Extra keys are
 * ignored, and a missing one throws JSONException for the whole array.
 */
package in.evnodor.mmk.mmk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser2 {

    public ArrayList<Forum> parseForumList(JSONArray arr) throws JSONException {
        ArrayList<Forum> forum2=new ArrayList<>();
        for(int i=0;i<arr.length();i++){
            Forum d = parseForum(arr.getJSONObject(i));
            forum2.add(d);
        }
        return forum2;
    }

    private Forum parseForum(JSONObject obj) throws JSONException {
        Forum d=new Forum();
        d.setUid(obj.getString("uid"));
        d.setUsername(obj.getString("username"));
        d.setDescription(obj.getString("name"));
        d.setDate_time(obj.getString("date_time"));
        d.setName(obj.getString("description"));
        return d;
    }

}
