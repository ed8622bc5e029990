/*
 * Connects the container's SDK to a room when run. A non-empty lessonUrl selects the URL form.
 * Otherwise the partner id and app key are set first, then the user fields are used. The result
 * code is posted as message 9. If sdk is null, nothing happens and no message is sent.
 */
package com.lanberio.web;

import android.text.TextUtils;

class StartSessionTask implements Runnable {
  final WebContainer container;
  StartSessionTask(WebContainer container) {
    this.container = container;
  }
  @Override public void run() {
    if (container.sdk != null) {
      int code;
      if(!TextUtils.isEmpty(container.lessonUrl)){
        code = container.sdk.startDBYURL(container.lessonUrl, container.timeout);
      }else{
        container.sdk.initPartnerIdAndAppKey(container.pid,container.appkey);
        code = container.sdk.startDBY(container.userId, container.nickname, container.roomId, container.role, container.timeout);
      }
      container.sendMessage2Main(9, code, 0, null);
    }
  }
}
