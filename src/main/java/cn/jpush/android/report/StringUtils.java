package cn.jpush.android.report;

import android.text.TextUtils;

final class StringUtils {
   static boolean isEmpty(String text) {
      return TextUtils.isEmpty(text);
   }
}
