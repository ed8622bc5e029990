/*
 * Persists pending reports in a private preferences file. The device info is one value that each
 * store overwrites. Log batches build up as a JSON array string that each store reads, appends to
 * and writes back. Both writers are synchronized on the class, so appends made through this class
 * do not overwrite each other.
 */
package cn.jpush.android.report;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the pending reports for a later upload: the latest device info, and a queue of log
 * batches.
 */
final class LocalStore {
   private static final String FILE = "report_store";

   static synchronized void storeDeviceInfo(Context context, JSONObject info) {
      prefs(context).edit().putString("device_info", info.toString()).commit();
   }

   static synchronized void storeReportBatch(Context context, JSONObject batch) {
      SharedPreferences prefs = prefs(context);
      JSONArray queue;
      try {
         queue = new JSONArray(prefs.getString("report_batches", "[]"));
      } catch (JSONException e) {
         // An unreadable stored queue restarts as an empty array, so earlier batches are dropped
         // and the store does not fail.
         queue = new JSONArray();
      }
      queue.put(batch);
      // commit writes synchronously, so the batch is on disk when this returns.
      prefs.edit().putString("report_batches", queue.toString()).commit();
   }

   private static SharedPreferences prefs(Context context) {
      return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
   }
}
