package cn.jpush.android;

import android.os.Build;

/**
 * Settings of the report layer: the device's ids, whether reports are on, and the stamp each
 * report carries.
 */
public final class JPushSettings {
   /**
    * Private with no setter here, so reports are always on.
    */
   private static boolean reportEnabled = true;

   public static String getPrimaryId() {
      return Build.FINGERPRINT;
   }

   public static String getSecondaryId() {
      return Build.DEVICE;
   }

   public static boolean isReportEnabled() {
      return reportEnabled;
   }

   /** Seconds since the epoch. */
   public static long getReportStamp() {
      // Whole seconds, rounded down: 12,999 ms gives 12.
      return System.currentTimeMillis() / 1000L;
   }
}
