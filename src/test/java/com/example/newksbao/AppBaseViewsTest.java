/*
 * Covers shared UI pieces under Robolectric: the network-check screen, the confirm dialog, the
 * draggable feedback button and two title views, each hosted in a set-up UICheckNetWork. The
 * feedback test goes through touch(), which sends one MotionEvent and drains the main looper, and
 * finishAnimation(), which moves the looper clock one second ahead so snap animations end before
 * positions and saved preferences are read.
 */
package com.example.newksbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.newksbao.utils.PreferenceUtil;
import com.example.newksbao.view.ImageViewFeedback;
import com.example.newksbao.view.MyDialog;
import com.example.newksbao.view.Tools;
import com.example.newksbao.view.UICheckNetWork;
import com.yingsoft.yixuesanji.Activity.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppBaseViewsTest {

    private UICheckNetWork start() {
        return Robolectric.buildActivity(UICheckNetWork.class).setup().get();
    }

    @Test
    public void networkCheckShowsTheCurrentNetworkOrItsLack() {
        TextView net = start().findViewById(R.id.tv_net);
        // Robolectric's default active network is reported as MOBILE, so the text should name it.
        assertTrue(net.getText().toString(), net.getText().toString().contains("MOBILE"));

        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The text is set during setup, so a new activity is started after the active network is
        // cleared.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        net = start().findViewById(R.id.tv_net);
        assertEquals("当前无网络连接", net.getText().toString());
    }

    @Test
    public void myDialogConfirmsCancelsAndCanHideItsCancelButton() {
        MyDialog dialog = new MyDialog(start());
        final List<String> taps = new ArrayList<String>();
        dialog.setMessage("是否删除视频");
        dialog.setMyDialogLisner(new MyDialog.MyDialogLisner() {
            public void OnQDListener(MyDialog myDialog, View v) {
                taps.add("ok");
            }

            public void OnQXListener(MyDialog myDialog, View v) {
                taps.add("cancel");
            }
        });
        dialog.show();
        assertEquals("是否删除视频", ((TextView) dialog.findViewById(R.id.dl_title)).getText().toString());
        dialog.findViewById(R.id.dl_Btn_queding).performClick();
        dialog.findViewById(R.id.dl_Btn_quxiao).performClick();
        assertEquals("[ok, cancel]", taps.toString());

        // Hiding the cancel button must also hide view_rule.
        dialog.setNodlBtnQX();
        assertEquals(View.GONE, dialog.findViewById(R.id.dl_Btn_quxiao).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.view_rule).getVisibility());
    }

    @Test
    public void feedbackButtonIsDraggedSnapsToTheNearerEdgeAndComesBackThere() {
        ActivityController<UICheckNetWork> controller = Robolectric.buildActivity(UICheckNetWork.class).setup();
        UICheckNetWork activity = controller.get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        final List<View> clicks = new ArrayList<View>();
        ImageView button = ImageViewFeedback.addView(activity, container, new ImageViewFeedback.OnImageViewLinser() {
            public void onClike(View v) {
                clicks.add(v);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        int width = Tools.getScreenSize(activity).x;
        // The button starts 20 px in from the right edge of the screen width that Tools reports.
        assertEquals(width - 20, button.getRight());

        // a tap clicks, a drag does not
        touch(button, MotionEvent.ACTION_DOWN, button.getLeft() + 5, button.getTop() + 5);
        touch(button, MotionEvent.ACTION_UP, button.getLeft() + 5, button.getTop() + 5);
        // A down and an up at the same point count as exactly one click.
        assertEquals(1, clicks.size());
        finishAnimation();

        int x = button.getLeft() + 5;
        int y = button.getTop() + 5;
        touch(button, MotionEvent.ACTION_DOWN, x, y);
        // Moving left by half the screen width plus 40 carries the button past the middle, so on
        // release it should snap to the left edge: X is saved as 0 and Y as the top it was dropped
        // at.
        touch(button, MotionEvent.ACTION_MOVE, x - width / 2 - 40, y - 30);
        // The release is consumed but, after a move, raises no click.
        assertTrue(touch(button, MotionEvent.ACTION_UP, x - width / 2 - 40, y - 30));
        assertEquals(1, clicks.size());
        int top = button.getTop();
        finishAnimation();
        PreferenceUtil prefs = PreferenceUtil.getInstance(activity);
        assertEquals(0, prefs.getInt("feedbackviewX", -1));
        assertEquals(top, prefs.getInt("feedbackviewY", -1));
        assertNotEquals(0, top);

        // After removeView the button's layout params still hold the saved position, leftMargin 0
        // and topMargin top.
        ImageViewFeedback.removeView();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
        assertEquals(0, lp.leftMargin);
        assertEquals(top, lp.topMargin);
    }

    /**
     * Down time and event time are both now; the result tells whether the view consumed the event,
     * and the drain runs whatever the view posted in reply.
     */
    private static boolean touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean used = v.dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
        return used;
    }

    private static void finishAnimation() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void bothTitleViewsShowTheirTitleAttribute() {
        UICheckNetWork activity = start();
        // Both TitleView classes read the same titleText attribute from this set.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.titleText, "语音朗读").build();
        TextView first = new com.example.newksbao.view.TitleView(activity, attrs).findViewById(R.id.tv_title);
        TextView second = new com.example.newksbao.newApp.view.TitleView(activity, attrs).findViewById(R.id.tv_title);
        assertEquals("语音朗读", first.getText().toString());
        assertEquals("语音朗读", second.getText().toString());
    }
}
