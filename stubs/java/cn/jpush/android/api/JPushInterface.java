/*
 * Plain stand-in for the push SDK's JPushInterface (a push service is not rebuilt): only the
 * action and extra-key constants the app reads, under the names the app uses. Tests send the
 * push broadcasts themselves; the manifest's intent-filter lists the same actions.
 */
package cn.jpush.android.api;

public class JPushInterface {
    public static final String b = "cn.jpush.android.intent.REGISTRATION";
    public static final String l_3 = "cn.jpush.android.REGISTRATION_ID";
    public static final String e = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String t = "cn.jpush.android.MESSAGE";
    public static final String f = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String x = "cn.jpush.android.NOTIFICATION_ID";
    public static final String g_3 = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String E = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String w = "cn.jpush.android.EXTRA";
    public static final String a = "cn.jpush.android.intent.CONNECTION";
    public static final String k_3 = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String o = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String s_2 = "cn.jpush.android.ALERT";
}
