/*
 * Opens a camera, sets up an NV21 preview at 320x240 or 176x144, and hands each preview frame to a
 * FrameCallback with an orientation code. startPublishVideo picks the camera, size and display
 * rotation, registers this object as the buffered preview callback and starts the preview.
 * onPreviewFrame passes the data on and re-queues the single preallocated buffer. As the
 * SurfaceHolder callback, it attaches an open camera to the view when the surface is created.
 * setCameraDisplayOrientation combines the camera's mounting angle, its facing, the display
 * rotation and the isLand flag into degrees; isLand and exchangeCamera re-run this setup.
 */
package com.lanberio.media.publisher;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.lanberio.util.LoggerManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 视频发布
 */
public class VideoPublisher implements Camera.PreviewCallback, SurfaceHolder.Callback {

	private final static String TAG = "VideoPublisher";

	private int defaultWidth = 320;
	private int defaultHeight = 240;
	private int minWidth = 176;
	private int minHeight = 144;

	/**
	 * Preview size chosen by the last startPublishVideo, either 320x240 or 176x144; static, so it
	 * is shared by all instances.
	 */
	public static int CURRENT_WIDTH = 320;
	public static int CURRENT_HEIGHT = 240;

	private SurfaceView mCameraView;
	private Camera mCamera;

	public WeakReference<Activity> mContext;

	private FrameCallback frameCallback;

	private byte[] buffer;

	private int cameraId=1;
	private int mPreviewRotation = 0;
	private CameraInfo info;
	private WindowManager windowManager;
	private int rotation = 0;
	/**
	 * Selects the landscape or portrait formula in setCameraDisplayOrientation; it is changed
	 * through isLand(boolean).
	 */
	private boolean isLand = true;
	private Camera.PreviewCallback previewCallback;
	private int oration;
	private Context mcontext;

	public VideoPublisher(Context context) {

		this.mcontext = context;
		windowManager = (WindowManager) mcontext
				.getSystemService(Context.WINDOW_SERVICE);

	}

	public void setFrameCallback(FrameCallback frameCallback) {
		this.frameCallback = frameCallback;
	}

	public void setSurfaceView(SurfaceView surface) {
		mCameraView = surface;
		mCameraView.setVisibility(View.VISIBLE);
		mCameraView.getHolder().addCallback(this);

	}

	public void startPublishVideo(){
		if (mCamera == null) {
			// With no camera on the device the method returns before anything is opened.
			if(Camera.getNumberOfCameras()<1)
				return;

			int width = defaultWidth;
			int height = defaultHeight;
			if (Camera.getNumberOfCameras() <= 0) {
				try {
					throw new Exception("");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			try {
				// cameraId starts at 1, so the first open asks for the second camera on the
				// device; a device with one camera has only index 0.
				if (cameraId >= Camera.getNumberOfCameras())
					cameraId = 0;
				mCamera = Camera.open(cameraId);

			} catch (Exception e) {
				LoggerManager.d(TAG, "open Camera fail");
				stopPublishVideo();
				e.printStackTrace();
				return;
			}

			Camera.Parameters params = mCamera.getParameters();
			List<Camera.Size> mPreviewSizeList;
			mPreviewSizeList=params.getSupportedPreviewSizes();
			for (int i=0;i<mPreviewSizeList.size();i++){
				int previewHeight=mPreviewSizeList.get(i).height;
				int previewWidth=mPreviewSizeList.get(i).width;
				LoggerManager.d(TAG, "height----->"+previewHeight+",width---->"+previewWidth);

			}
			//查看分辨率
			Camera.Size size=mCamera.new Size(width,height);
			// Camera.Size compares by width and height, so this checks whether 320x240 is offered;
			// if it is not, 176x144 is used.
			if (!params.getSupportedPreviewSizes().contains(size)) {
				width = minWidth;
				height =minHeight;
				CURRENT_WIDTH=minWidth;
				CURRENT_HEIGHT=minHeight;
				params.setPreviewSize(width, height);

			} else {
				CURRENT_WIDTH=defaultWidth;
				CURRENT_HEIGHT=defaultHeight;
				params.setPreviewSize(width, height);

			}

			// NV21 uses 12 bits per pixel: 320×240×3/2 = 115200 bytes, or 38016 bytes for 176×144.
			buffer = new byte[width * height * 3 / 2];

			params.setPreviewFormat(ImageFormat.NV21);

			// Only this one buffer is queued; with setPreviewCallbackWithBuffer a frame is
			// delivered only while a buffer is queued, so onPreviewFrame must re-add it.
			mCamera.addCallbackBuffer(buffer);

			int displayRotation = setCameraDisplayOrientation(cameraId);
			// Values between 0 and 180 become 90; 0 stays 0; any other value becomes 360 minus
			// itself, so 270 gives 90 and 180 gives 180.
			if(displayRotation>0&&displayRotation<180)
				mCamera.setDisplayOrientation(90);
			else
				mCamera.setDisplayOrientation(displayRotation==0?0:360-displayRotation);

			mCamera.setParameters(params);
			mCamera.setPreviewCallbackWithBuffer(this);

			try {
				// If no view is set yet, surfaceCreated attaches the holder later, provided
				// setSurfaceView was called.
				if (mCameraView!=null) {
					mCamera.setPreviewDisplay(mCameraView.getHolder());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			mCamera.startPreview();

		}
	}

	public void stopPublishVideo() {
		if (mCameraView!=null&&mCameraView.getVisibility()==View.VISIBLE){
			System.out.println("-------------stopPublishVideo----------------");
		}
		// Clearing mCamera lets a later startPublishVideo open a camera again.
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        if(mCamera!=null){
		try {
			if (mCameraView!=null&&mCameraView.getVisibility()==View.GONE){
				mCameraView.setVisibility(View.VISIBLE);
			}
			mCamera.setPreviewDisplay(mCameraView.getHolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
     }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera){

		if (frameCallback != null) {
			oration=setCameraDisplayOrientation(cameraId);
			// Orientation code: 0 gives 1; otherwise the code is the digits of 360 minus the angle
			// with a 1 appended, so 90 gives 2701 and 270 gives 901.
			frameCallback.onPreviewFrame(data, data.length,oration == 0 ? Integer.valueOf("1") : Integer.valueOf("" + (360 - oration) + "1"));

		}
		// Re-queues the same array, so data is refilled by the next frame; a receiver that keeps
		// it past this call will see it change.
		mCamera.addCallbackBuffer(buffer);
	}

	public interface FrameCallback {
		void onPreviewFrame(byte[] data, int size,int orientation);
	}

	/**
	 * Also stores the queried CameraInfo and the display rotation in fields; if windowManager is
	 * null, the previous rotation is reused.
	 */
	public int setCameraDisplayOrientation(int id) {
		info = new CameraInfo();
		Camera.getCameraInfo(id, info);
		if (windowManager != null) {
			rotation = windowManager.getDefaultDisplay().getRotation();
		}
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}

		int mDegrees = 0;
		if (isLand) {
			//前置摄像头，后置摄像头
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
				// Front camera mounted at 270 on an unrotated display: (270+0)%360 = 270, then
				// (360−270)%360 = 90.
				mDegrees = (info.orientation + degrees) % 360;
				mDegrees = (360 - mDegrees) % 360;
			} else {
				// Back camera mounted at 90 with the display at 90: (90−90+360)%360 = 0, which
				// stays 0.
				mDegrees = (info.orientation - degrees + 360) % 360;
				mDegrees = (360 - mDegrees) % 360;
			}

		} else {
			if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
				// There is no +360 here, so the remainder can be negative: 90 − 180 gives −90, and
				// (360+90)%360 = 90.
				mDegrees = (info.orientation - degrees) % 360;
				mDegrees = (360 - mDegrees) % 360;
			} else {
				// Front camera in portrait adds 180: 270 − 0 + 180 = 450, and 450 % 360 = 90.
				mDegrees = (info.orientation - degrees + 180) % 360;
			}

		}
		return mDegrees;

	}

	public void isLand(boolean isLand) {
		this.isLand = isLand;

			// Applies the same rotation mapping as startPublishVideo to an open camera; with no
			// camera open, the flag takes effect at the next start.
			if (mCamera!=null){
				int displayRotation = setCameraDisplayOrientation(cameraId);
				if(displayRotation>0&&displayRotation<180)
					mCamera.setDisplayOrientation(90);
				else
					mCamera.setDisplayOrientation(displayRotation==0?0:360-displayRotation);
			}

	}
	/**
	 * Closes the current camera and reopens with the new id; startPublishVideo maps an id past the
	 * last camera to 0.
	 */
	public void exchangeCamera(int id){
		cameraId=id;
		stopPublishVideo();
		startPublishVideo();
	}

}
