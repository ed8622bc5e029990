package cn.jpush.android;

/**
 * The report layer's own version.
 */
public final class SdkInfo {
   /**
    * Public and not final, so any code can change these at run time.
    */
   public static int versionCode = 1;
   public static String versionName = "1.0.0";
}
