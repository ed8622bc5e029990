package cn.jpush.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One log line to report: its level letter (v, d, i, w, e), tag, message and time.
 */
public final class ReportEntry {
   private final char level;
   private final String tag;
   private final String message;
   private final long time;

   public ReportEntry(char level, String tag, String message) {
      this.level = level;
      this.tag = tag;
      this.message = message;
      // Milliseconds at construction, unlike the seconds of JPushSettings.getReportStamp.
      this.time = System.currentTimeMillis();
   }

   /** The level's bit, as ReportBuffer's flags hold it: v 1, d 2, i 4, w 8, e 16. */
   public int getLevelBit() {
      // A letter outside "vdiwe" gives indexOf -1, and 1 << -1 is the sign bit, Integer.MIN_VALUE.
      return 1 << "vdiwe".indexOf(level);
   }

   public JSONObject toJson() {
      JSONObject json = new JSONObject();
      try {
         json.put("level", String.valueOf(level));
         json.put("tag", tag);
         json.put("msg", message);
         json.put("time", time);
      } catch (JSONException e) {
         // the values are plain strings and numbers
      }
      return json;
   }

   public int getSize() {
      // Counts the chars of the JSON text, not bytes, and rebuilds the JSON on every call.
      return toJson().toString().length();
   }
}
