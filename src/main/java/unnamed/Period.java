package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** One period of a time slot (daily, weekly, monthly, yearly or once), times in millis of the day. */
public abstract class Period {
    public String name;
    public String description;
    public long startTime;
    public long endTime;

    public Period(String name, String description, long startTime, long endTime) {
        this.name = name;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Period() {
        this("", "", 0, 0);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** @return the period as the user reads it */
    public abstract String describe(Context context);

    public boolean isAllDay() {
        return startTime == 0 && endTime >= AppUtils.toMillis(23, 59);
    }

    public String getStartTimeText(Context context) {
        return AppUtils.formatDuration(startTime);
    }

    public String getEndTimeText(Context context) {
        return AppUtils.formatDuration(endTime);
    }

    /** @return "HH:mm-HH:mm", as the server's "time" field */
    public String getTimeString() {
        return hoursAndMinutes(startTime) + "-" + hoursAndMinutes(endTime);
    }

    public static String hoursAndMinutes(long millis) {
        return AppUtils.twoDigits((int) (millis / 3600000)) + ":" + AppUtils.twoDigits((int) (millis / 60000 % 60));
    }

    /** @return the JSON of a slot detail with its name and description */
    public JSONObject createDetailJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("detail_name", name);
        json.put("detail_desc", description);
        return json;
    }

    /** @return the JSON of a legacy schedule with its name and description */
    public JSONObject createScheduleJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("description", description);
        return json;
    }
}
