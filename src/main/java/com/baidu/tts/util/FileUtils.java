package com.baidu.tts.util;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /** The folder of the speech models in the app's storage. */
    public static File getFolder(Context context) {
        File folder = new File(context.getFilesDir(), "tts_resource");
        // The result of mkdirs is ignored; it is also false when the folder already exists.
        folder.mkdirs();
        return folder;
    }

    public static String getFilePath(Context context, String name) {
        return new File(getFolder(context), name).getAbsolutePath();
    }
}
