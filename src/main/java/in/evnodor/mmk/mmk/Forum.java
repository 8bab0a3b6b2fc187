package in.evnodor.mmk.mmk;

/**
 * One row of a board, list, timetable or chapter list, as the JSON parsers fill it and the list
 * adapters show it.
 */
public class Forum {
    /**
     * Every field starts null, so a getter returns null when the parser skipped its setter.
     */
    private String uid, class_divisionId, username, name, date_time, description;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setClass_divisionId(String class_divisionId) {
        this.class_divisionId = class_divisionId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
