/*
 * Holds the two JYVideoView targets for decoded video and a surface view set by WebContainer, and
 * shows or hides frames by player index. Index -1 goes to teacherImg and any other index to
 * studentImg, matching initVideoPlay, which gives -1 to role "1" users. Each view call is skipped
 * while that view is unset.
 */
package com.lanberio.web;

import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;

import com.lanberio.widget.JYVideoView;

public class WebContainerPresenter {

    private JYVideoView teacherImg, studentImg;
    private SurfaceView mSurfaceView;
    WebContainer container;

    public WebContainerPresenter(WebContainer container) {
        this.container = container;
    }

    public WebContainer getContainer() {
        return container;
    }

    public void setContainer(WebContainer container) {
        this.container = container;
    }

    public SurfaceView getmSurfaceView() {
        return mSurfaceView;
    }

    public void setmSurfaceView(SurfaceView mSurfaceView) {
        this.mSurfaceView = mSurfaceView;
    }

    public void setVideoView(JYVideoView teacherImg, JYVideoView studentImg) {
        this.teacherImg = teacherImg;
        this.studentImg = studentImg;
    }

    /**
     * Makes the target view visible before its first frame, then swaps in each new bitmap.
     */
    public void showBmpFrame(int playerIndex, Bitmap bmp) {
        if (playerIndex == -1) {
            if (teacherImg != null) {
                if (teacherImg.getVisibility() != View.VISIBLE) {
                    teacherImg.setVisibility(View.VISIBLE);
                }
                teacherImg.setImageBitmap(bmp);
            }
        } else {
            if (studentImg != null) {
                if (studentImg.getVisibility() != View.VISIBLE) {
                    studentImg.setVisibility(View.VISIBLE);
                }
                studentImg.setImageBitmap(bmp);
            }
        }
    }

    /**
     * Acts only on a visible view, clearing its image and setting it GONE so it takes no layout
     * space.
     */
    public void hideBmpFrame(int index) {
        if (index == -1) {
            if (teacherImg != null && teacherImg.getVisibility() == View.VISIBLE) {
                teacherImg.setImageBitmap(null);
                teacherImg.setVisibility(View.GONE);
            }

        } else {
            if (studentImg != null && studentImg.getVisibility() == View.VISIBLE) {
                studentImg.setImageBitmap(null);
                studentImg.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Blanks both images but leaves their visibility as it is.
     */
    public void clear() {
        if (teacherImg != null) {
            teacherImg.setImageBitmap(null);
        }
        if (studentImg != null) {
            studentImg.setImageBitmap(null);
        }
    }

}
