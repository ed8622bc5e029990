/*
 * Drives the app's manifest-registered push receiver with one broadcast per push action and checks
 * what it logs under the tag JPush, the toast it raises and the activity it starts. setUp clears
 * the shadow log but push() does not, so each returned list also holds the lines of earlier pushes
 * in the same test; the assertions therefore use contains or count back from the end.
 */
package com.example.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.yingsoft.yixuesanji.Activity.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
    }

    /** Sends a push broadcast to the manifest's receiver and gives back what it logged. */
    private List<String> push(Intent intent) {
        // Setting the package keeps the broadcast inside this app, where the receiver declared in
        // its manifest picks it up.
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
        // onReceive runs on the main looper, so it is drained before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void everyPushActionDoesWhatItsBranchSays() {
        List<String> log = push(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-42"));
        assertTrue(log.toString(), log.contains("[MyReceiver] 接收Registration Id : reg-42"));

        log = push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "hello"));
        assertTrue(log.contains("[MyReceiver] 接收到推送下来的自定义消息: hello"));
        assertEquals("\u70b9\u5230\ufffd?", ShadowToast.getTextOfLatestToast());

        log = push(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        assertTrue(log.contains("[MyReceiver] 接收到推送下来的通知的ID: 7"));

        log = push(new Intent(JPushInterface.ACTION_RICHPUSH_CALLBACK).putExtra(JPushInterface.EXTRA_EXTRA, "{\"page\":\"3\"}"));
        assertTrue(log.contains("[MyReceiver] 用户收到到RICH PUSH CALLBACK: {\"page\":\"3\"}"));
        // Expects the second-to-last line to list the extra's JSON pairs, so {"page":"3"} shows as
        // [page - 3].
        assertTrue(log.get(log.size() - 2), log.get(log.size() - 2).contains("value: [page - 3]"));

        log = push(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        assertTrue(log.contains("[MyReceiver]" + JPushInterface.ACTION_CONNECTION_CHANGE + " connected state change to true"));

        // An extra that is not JSON logs the parse error, and with no connection-change boolean in
        // the intent the state reads false.
        log = push(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_EXTRA, "not json"));
        assertTrue(log.contains("Get message extra JSON error!"));
        assertTrue(log.contains("[MyReceiver]" + JPushInterface.ACTION_CONNECTION_CHANGE + " connected state change to false"));
    }

    @Test
    public void anOpenedNotificationShowsItsAlertInTestActivity() {
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "title").putExtra(JPushInterface.EXTRA_ALERT, "课程已更新"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from a receiver's context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Building TestActivity from the very intent the receiver started carries the alert extra
        // into its text view.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, started).setup().get();
        assertEquals("课程已更新", ((TextView) activity.findViewById(R.id.tv_jpush_text)).getText().toString());
    }
}
