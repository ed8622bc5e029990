/*
 * Joins the crash handler's stored error log back into records by splitting it on a fixed
 * separator string, parses each piece into an ErrorMsgBean and posts the whole list as one JSON
 * array through DBYCrashHandler.uploadFile.
 */
package com.lanberio.util;

import com.example.newksbao.api.Api;
import com.lanberio.bean.ErrorMsgBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class CrashLogUploader implements Runnable {

    final DBYCrashHandler crashHandler;

    CrashLogUploader(DBYCrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }


    @Override
    public void run() {
        try {
            List<ErrorMsgBean> beansList = new ArrayList<ErrorMsgBean>();
            String lastErrorLogSplit2f93ad880ce1f6d8[] = crashHandler.lastErrorLog.split("2f93ad880ce1f6d8");
            for (int i = 0; i < lastErrorLogSplit2f93ad880ce1f6d8.length; i++) {
                // Each piece is parsed on its own, so one malformed record is printed and skipped
                // while the rest are still sent.
                try {
                    ErrorMsgBean pathGson = JsonUtils.GsonToBean(lastErrorLogSplit2f93ad880ce1f6d8[i], ErrorMsgBean.class);
                    beansList.add(pathGson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The stored log file is deleted only when the upload returns true. A false result or
            // an IOException leaves the file in place.
            boolean result = DBYCrashHandler.uploadFile(Api.url("http://log.reports.example/sdk-client/sdk-android"), "result", JsonUtils.GsonString(beansList));
            if (result) {
                LoggerManager.d("DBYCrashHandler", "upload log success");
                LogFileStorage.getInstance(crashHandler.context).deleteUploadLogFile();
            } else {
                LoggerManager.e("DBYCrashHandler", "upload log fail");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
