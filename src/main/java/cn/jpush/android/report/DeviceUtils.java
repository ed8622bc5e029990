/*
 * Builds the device-info report's text fields from the platform's build constants, the app's
 * package data and the display metrics. The system and app facts are comma-joined strings, and the
 * screen size is a number of inches.
 */
package cn.jpush.android.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Device facts for the device-info report.
 */
final class DeviceUtils {
   static String getSystemInfo() {
      // Four fields in this fixed order, separated by bare commas with no spaces: maker, model,
      // release name and API level.
      return Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT;
   }

   static String getAppInfo(Context context) {
      try {
         PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
         return context.getPackageName() + "," + info.versionName + "," + info.versionCode;
      } catch (Exception e) {
         // Any lookup failure falls back to the package name alone, so the field keeps one value
         // but loses the version part.
         return context.getPackageName();
      }
   }

   /** The screen's diagonal in inches. */
   static double getScreenSize(Context context) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      // Pixels divided by dots per inch give inches on each axis. For example, 1080 px at 400 dpi
      // is 2.7 in, and 2400 px at 400 dpi is 6 in, so the diagonal is sqrt(7.29 + 36), about 6.58
      // in.
      double width = metrics.widthPixels / metrics.xdpi;
      double height = metrics.heightPixels / metrics.ydpi;
      return Math.sqrt(width * width + height * height);
   }
}
