/*
 * Starts the app the way a launcher would. Every activity answering MAIN/LAUNCHER in this package
 * is built through Robolectric's full setup and given time for its web view, if it has one, to
 * receive a URL. Each screen is then drawn into a PNG, and its visible views are printed as an
 * indented outline. The back end is started once, and its root URL is only printed.
 */
package com.example.newksbao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackEnd;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The start (README): launches each launcher activity of the manifest under Robolectric with the
 * back-end stand-in, saves a picture of its screen as target/start-<class>.png and prints what the
 * screen shows. Left out of the ordinary test run; run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        BackEnd backEnd = BackEnd.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(main, 0)) {
            Intent launcher = new Intent(main).setClassName(app, entry.activityInfo.name);
            // Class.forName loads the class named in the manifest entry, and the generic cast is
            // not checked at run time.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(entry.activityInfo.name);
            Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
            WebView web = activity.findViewById(com.yingsoft.yixuesanji.Activity.R.id.webView);
            // The null test lets activities without this web view pass straight through instead of
            // failing inside the condition.
            Looping.until(() -> web == null || Shadows.shadowOf(web).getLastLoadedUrl() != null);

            View screen = activity.getWindow().getDecorView();
            // Width and height come from the layout that setup() performed; createBitmap rejects a
            // zero size, so an unmeasured decor view would stop the run here.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File file = new File("target/start-" + type.getSimpleName() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            System.out.println("Started " + type.getName() + " against the back end at " + backEnd.url(""));
            if (web != null) {
                System.out.println("Loaded: " + Shadows.shadowOf(web).getLastLoadedUrl());
            }
            print(screen, "");
            System.out.println("Picture of the screen: " + file.getAbsolutePath());
        }
    }

    /**
     * Prints one line per visible view, depth first, with each child indented two spaces deeper
     * than its parent. A view that is not VISIBLE is skipped along with its whole subtree. For a
     * visible FrameLayout holding a TextView that shows Hi, it prints FrameLayout, then two spaces
     * and TextView "Hi".
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id carry View.NO_ID (-1), so this check leaves them unnamed instead of
        // looking them up in the resources.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
