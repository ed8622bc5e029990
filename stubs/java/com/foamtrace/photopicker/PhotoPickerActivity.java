/*
 * Plain stand-in for photopicker's picker screen (a device's gallery is not rebuilt): it lists the
 * pictures in the external storage's Pictures folder, newest first, up to the allowed count, and
 * returns their paths under "select_result".
 */
package com.foamtrace.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_SELECT_MODE = "select_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_RESULT = "select_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        ArrayList<String> result = new ArrayList<String>();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            int max = SelectModel.SINGLE.name().equals(getIntent().getStringExtra(EXTRA_SELECT_MODE))
                    ? 1 : getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
            for (int i = 0; i < files.length && result.size() < max; i++) {
                result.add(files[i].getAbsolutePath());
            }
        }
        setResult(result.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
        finish();
    }
}
