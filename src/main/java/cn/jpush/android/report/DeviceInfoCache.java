/*
 * Gathers a snapshot of device, OS, locale, time zone, screen and SDK attributes into a string
 * map, and reports it only when it differs from the last snapshot. syncDeviceInfo drives the flow.
 * It calls collectDeviceInfo, and on first use loads the previous snapshot from a private
 * SharedPreferences file into the static cachedInfo. It then compares the two maps. On any
 * difference it replaces the cache, writes each entry back to preferences and passes a JSON copy
 * with two extra fields to LocalStore. Every map key and the preferences file name come from the
 * keys table, so the collector, loader and writer stay aligned only while they use the same
 * indices.
 */
package cn.jpush.android.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.JPushSettings;
import cn.jpush.android.SdkInfo;

public class DeviceInfoCache {
   private static final String TAG;
   /**
    * In-memory copy of the last known snapshot. It is null until syncDeviceInfo first loads it
    * from preferences, and after that each changed snapshot replaces it. It is static and
    * unsynchronized, so every caller in the process shares it.
    */
   private static Map<String, String> cachedInfo;
   /**
    * Lookup table of map keys, the preferences file name and format strings, addressed by fixed
    * index throughout the class.
    */
   private static final String[] keys;

   static {
      // The array length of 19 bounds every keys[n] read in the class; the highest index used is
      // 18.
      String[] values = new String[19];
      values[0] = decode("");
      values[1] = decode("");
      values[2] = decode("");
      values[3] = decode("");
      values[4] = decode("");
      values[5] = decode("");
      values[6] = decode("");
      values[7] = decode("");
      values[8] = decode("");
      values[9] = decode("");
      values[10] = decode("");
      values[11] = decode("");
      values[12] = decode("");
      values[13] = decode("");
      values[14] = decode("");
      values[15] = decode("");
      values[16] = decode("");
      values[17] = decode("");
      values[18] = decode("");
      keys = values;
      TAG = DeviceInfoCache.class.getSimpleName();
      // Starting with null makes the first syncDeviceInfo call read the stored snapshot before it
      // compares.
      cachedInfo = null;
   }

   // Each character is XOR-ed with a mask that cycles every five positions
   private static String decode(String encoded) {
      // The masks are applied in place, so the same char array becomes the result; for example
      // index 7 uses 7 % 5 = 2, which selects mask 124.
      char[] chars = encoded.toCharArray();
      int index = 0;
      do {
         int mask;
         switch (index % 5) {
            case 0:
               mask = 54;
               break;
            case 1:
               mask = 101;
               break;
            case 2:
               mask = 124;
               break;
            case 3:
               mask = 20;
               break;
            default:
               mask = 85;
               break;
         }
         chars[index] = (char) (mask ^ chars[index]);
         index++;
      } while (index < chars.length);
      // Interning returns the pooled instance, so equal table entries share one String object.
      return new String(chars).intern();
   }

   /**
    * Builds a fresh map of the current attributes. All values are gathered inside one try block,
    * so an exception at any step leaves that value and every later one null, and those keys are
    * then absent from the result. Null or empty values are never put, so the map may be empty but
    * is never null.
    */
   public static Map<String, String> collectDeviceInfo(Context context) {
      HashMap<String, String> info = new HashMap<>();
      String systemInfo = null;
      String appInfo = null;
      String primaryId = null;
      String secondaryId = null;
      String sdkVersionCode = null;
      String sdkVersionName = null;
      String locale = null;
      String osRelease = null;
      String platform = null;
      String model = null;
      String timeZone = null;
      String screenSize = null;

      try {
         systemInfo = DeviceUtils.getSystemInfo();
         appInfo = DeviceUtils.getAppInfo(context);
         // The screen size is formatted with a pattern from the table, so the same screen yields
         // the same string and the map comparison in syncDeviceInfo stays stable.
         DecimalFormat screenFormat = new DecimalFormat(keys[16]);
         screenSize = screenFormat.format(DeviceUtils.getScreenSize(context));
         primaryId = JPushSettings.getPrimaryId();
         secondaryId = JPushSettings.getSecondaryId();
         sdkVersionCode = String.valueOf(SdkInfo.versionCode);
         sdkVersionName = SdkInfo.versionName;
         // keys[18] is used as a regular expression, and every match is stripped from the version
         // name before it is stored.
         sdkVersionName = sdkVersionName.replaceAll(keys[18], "");
         osRelease = String.valueOf(Build.VERSION.RELEASE);
         platform = keys[17];
         model = Build.MODEL;
         locale = context.getResources().getConfiguration().locale.toString();
         // raw offset in whole hours
         long offsetHours = TimeZone.getDefault().getRawOffset() / 3600000L;
         // Integer division truncates toward zero and ignores daylight saving, so a raw offset of
         // -12600000 ms gives -3 and 19800000 ms gives 5. Both branches produce the long's decimal
         // text, and the minus sign comes from the number itself, so 8 gives "8" and 0 gives "0".
         if (offsetHours < 0L) {
            StringBuilder negativeBuilder = new StringBuilder();
            timeZone = negativeBuilder.append(offsetHours).toString();
         } else {
            StringBuilder offsetBuilder;
            if (offsetHours > 0L) {
               offsetBuilder = new StringBuilder().append(offsetHours);
            } else {
               offsetBuilder = new StringBuilder().append(offsetHours);
            }

            timeZone = offsetBuilder.toString();
         }
      } catch (Exception e) {
         // The failure is logged and swallowed, and whatever was gathered before it is still
         // returned.
         Logger.error();
      }

      // Each non-empty value goes under its own table index. syncDeviceInfo reads stored values
      // back with these same indices, so a change to an index here needs the same change there.
      if (!TextUtils.isEmpty(systemInfo)) {
         info.put(keys[0], systemInfo);
      }

      if (!TextUtils.isEmpty(appInfo)) {
         info.put(keys[1], appInfo);
      }

      if (!TextUtils.isEmpty(primaryId)) {
         info.put(keys[13], primaryId);
      }

      if (!TextUtils.isEmpty(secondaryId)) {
         info.put(keys[15], secondaryId);
      }

      if (!TextUtils.isEmpty(sdkVersionCode)) {
         info.put(keys[12], sdkVersionCode);
      }

      if (!TextUtils.isEmpty(sdkVersionName)) {
         info.put(keys[10], sdkVersionName);
      }

      if (!TextUtils.isEmpty(osRelease)) {
         info.put(keys[11], osRelease);
      }

      if (!TextUtils.isEmpty(locale)) {
         info.put(keys[9], locale);
      }

      if (!TextUtils.isEmpty(timeZone)) {
         info.put(keys[6], timeZone);
      }

      if (!TextUtils.isEmpty(platform)) {
         info.put(keys[8], platform);
      }

      if (!TextUtils.isEmpty(model)) {
         info.put(keys[14], model);
      }

      if (!TextUtils.isEmpty(screenSize)) {
         info.put(keys[7], screenSize);
      }

      return info;
   }

   /**
    * Reads the single entry stored under keys[8] from the private preferences file, or returns
    * null when it is absent. keys[8] is also the key that holds the platform value in the
    * snapshot.
    */
   public static String getCachedValue(Context context) {
      SharedPreferences prefs = context.getSharedPreferences(keys[4], Context.MODE_PRIVATE);
      return prefs.getString(keys[8], null);
   }

   /**
    * Writes a value under keys[8] with a synchronous commit. It overwrites the platform entry that
    * saveDeviceInfo stores under that key, and saveDeviceInfo overwrites it in turn.
    */
   public static void putCachedValue(Context context, String value) {
      SharedPreferences prefs = context.getSharedPreferences(keys[4], Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(keys[8], value);
      editor.commit();
   }

   /**
    * Copies every map entry into the preferences file with one editor and one commit. A null or
    * empty map writes nothing. Keys already in the file but absent from the map keep their old
    * values.
    */
   private static void saveDeviceInfo(Context context, Map<String, String> info) {
      if (info != null) {
         Set<String> names = info.keySet();
         if (names != null) {
            int count = names.size();
            if (count > 0) {
               SharedPreferences prefs = context.getSharedPreferences(keys[4], Context.MODE_PRIVATE);
               SharedPreferences.Editor editor = prefs.edit();

               for (String name : names) {
                  editor.putString(name, info.get(name));
               }

               editor.commit();
            }
         }
      }
   }

   /**
    * Does nothing when reporting is disabled or when collection yields an empty map.
    */
   public static void syncDeviceInfo(Context context) {
      Logger.trace();
      if (JPushSettings.isReportEnabled()) {
         Map<String, String> currentInfo = collectDeviceInfo(context);
         if (currentInfo != null) {
            if (!currentInfo.isEmpty()) {
               // The stored snapshot is read only once per process. After that only cachedInfo is
               // compared, so later writes to the file, such as putCachedValue's, do not affect
               // the comparison.
               if (cachedInfo == null) {
                  HashMap<String, String> storedInfo = new HashMap<>();
                  SharedPreferences prefs = context.getSharedPreferences(keys[4], Context.MODE_PRIVATE);
                  // Reads back the same twelve keys that collectDeviceInfo fills and skips empty
                  // values the same way, so an unchanged device yields an equal map.
                  String storedSystemInfo = prefs.getString(keys[0], null);
                  String storedAppInfo = prefs.getString(keys[1], null);
                  String storedPrimaryId = prefs.getString(keys[13], null);
                  String storedSecondaryId = prefs.getString(keys[15], null);
                  String storedVersionCode = prefs.getString(keys[12], null);
                  String storedVersionName = prefs.getString(keys[10], null);
                  String storedLocale = prefs.getString(keys[9], null);
                  String storedRelease = prefs.getString(keys[11], null);
                  String storedTimeZone = prefs.getString(keys[6], null);
                  String storedPlatform = prefs.getString(keys[8], null);
                  String storedModel = prefs.getString(keys[14], null);
                  String storedScreenSize = prefs.getString(keys[7], null);
                  if (!TextUtils.isEmpty(storedSystemInfo)) {
                     storedInfo.put(keys[0], storedSystemInfo);
                  }

                  if (!TextUtils.isEmpty(storedAppInfo)) {
                     storedInfo.put(keys[1], storedAppInfo);
                  }

                  if (!TextUtils.isEmpty(storedPrimaryId)) {
                     storedInfo.put(keys[13], storedPrimaryId);
                  }

                  if (!TextUtils.isEmpty(storedSecondaryId)) {
                     storedInfo.put(keys[15], storedSecondaryId);
                  }

                  if (!TextUtils.isEmpty(storedVersionCode)) {
                     storedInfo.put(keys[12], storedVersionCode);
                  }

                  if (!TextUtils.isEmpty(storedVersionName)) {
                     storedInfo.put(keys[10], storedVersionName);
                  }

                  if (!TextUtils.isEmpty(storedRelease)) {
                     storedInfo.put(keys[11], storedRelease);
                  }

                  if (!TextUtils.isEmpty(storedLocale)) {
                     storedInfo.put(keys[9], storedLocale);
                  }

                  if (!TextUtils.isEmpty(storedTimeZone)) {
                     storedInfo.put(keys[6], storedTimeZone);
                  }

                  if (!TextUtils.isEmpty(storedPlatform)) {
                     storedInfo.put(keys[8], storedPlatform);
                  }

                  if (!TextUtils.isEmpty(storedModel)) {
                     storedInfo.put(keys[14], storedModel);
                  }

                  if (!TextUtils.isEmpty(storedScreenSize)) {
                     storedInfo.put(keys[7], storedScreenSize);
                  }

                  cachedInfo = storedInfo;
               }

               // Map equality compares every key and value, so a locale change alone, for example
               // from en_US to fr_FR, triggers a report. An empty stored snapshot, as on a first
               // run, counts as changed.
               Map<String, String> previousInfo = cachedInfo;
               boolean changed;
               if (previousInfo == null) {
                  changed = true;
               } else {
                  if (previousInfo.isEmpty()) {
                     changed = true;
                  } else {
                     changed = !currentInfo.equals(previousInfo);
                  }
               }

               if (changed) {
                  // The cache is updated before anything is persisted, so a later call compares
                  // against this snapshot even if the report write below fails.
                  cachedInfo = currentInfo;
                  saveDeviceInfo(context, currentInfo);

                  try {
                     // The report is the snapshot plus a stamp from JPushSettings and a fixed
                     // value from the table. A JSONException drops the report but keeps the
                     // updated cache and preferences.
                     JSONObject report = new JSONObject(currentInfo);
                     report.put(keys[2], JPushSettings.getReportStamp());
                     report.put(keys[3], keys[5]);
                     LocalStore.storeDeviceInfo(context, report);
                  } catch (JSONException e) {
                     Logger.error();
                  }
               }
            }
         }
      }
   }
}
