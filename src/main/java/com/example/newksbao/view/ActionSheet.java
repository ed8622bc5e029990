/*
 * Bottom action menu built as a Fragment with no view of its own. Builder.show copies its settings
 * into a new instance and adds it by transaction. When the fragment's view is created, it builds a
 * dimmed overlay with one button per title plus a cancel button and adds it straight to the
 * activity's decor view. A click records whether it was cancel, removes the fragment and reports
 * the index. onDestroyView removes the overlay and reports the dismissal.
 */
package com.example.newksbao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yingsoft.yixuesanji.Activity.R;

/**
 * 仿 iOS 的底部菜单，样式取自调用者主题里的 ActionSheet 属性（ActionSheetStyleIOS7）
 */
public class ActionSheet extends Fragment implements View.OnClickListener {
	private static final String TAG = "actionSheet";
	/**
	 * Tag for the cancel button; the other buttons are tagged with their title index, starting at
	 * 0.
	 */
	private static final int CANCEL = -1;

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	private String cancelButtonTitle;
	private String[] otherButtonTitles;
	private boolean cancelableOnTouchOutside;
	private ActionSheetListener listener;
	private FragmentManager fragmentManager;
	/**
	 * Starts true and becomes false only in Builder.show. dismiss sets it back, so repeated
	 * dismiss calls remove the fragment once.
	 */
	private boolean dismissed = true;
	/**
	 * Stays true unless a non-cancel button is clicked, so outside taps and outside dismiss calls
	 * report a cancel.
	 */
	private boolean isCancel = true;
	private View sheetView;
	private ViewGroup decorView;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	public boolean isShowing() {
		return !dismissed;
	}

	public void dismiss() {
		if (dismissed) {
			return;
		}
		dismissed = true;
		// Removing the fragment leads to onDestroyView, which takes down the overlay and notifies
		// the listener.
		fragmentManager.beginTransaction().remove(this).commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		// Reads the ActionSheet attributes from the activity's theme, with white background and
		// blue text when the theme leaves them unset.
		TypedArray a = context.obtainStyledAttributes(R.styleable.ActionSheet);
		int background = a.getColor(R.styleable.ActionSheet_actionSheetBackground, Color.WHITE);
		int textColor = a.getColor(R.styleable.ActionSheet_actionSheetTextColor, Color.BLUE);
		a.recycle();

		FrameLayout root = new FrameLayout(context);
		// Semi-transparent black dims the screen behind the panel and catches taps outside it.
		root.setBackgroundColor(0x88000000);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses only if the builder allowed it; otherwise tapping the dim area does
				// nothing.
				if (cancelableOnTouchOutside) {
					dismiss();
				}
			}
		});
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < otherButtonTitles.length; i++) {
			panel.addView(button(context, otherButtonTitles[i], i, background, textColor));
		}
		// Cancel goes last, under the other buttons, with tag CANCEL.
		panel.addView(button(context, cancelButtonTitle, CANCEL, background, textColor));
		root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		sheetView = root;
		// The overlay is put on the window's decor view rather than in a fragment container, so it
		// sits above the activity's content.
		decorView = (ViewGroup) getActivity().getWindow().getDecorView();
		decorView.addView(sheetView);
		// The Fragment default returns no view, so this fragment's only visible part is the
		// overlay added above.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private Button button(Context context, String title, int index, int background, int textColor) {
		Button button = new Button(context);
		button.setText(title);
		// The tag carries the index back to onClick.
		button.setTag(index);
		button.setBackgroundColor(background);
		button.setTextColor(textColor);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onDestroyView() {
		// Runs for every removal, whether by button, outside tap or activity teardown, so the
		// overlay leaves with the fragment.
		decorView.removeView(sheetView);
		super.onDestroyView();
		// Runs after the transaction executes, so for a non-cancel click onOtherButtonClick has
		// already been called.
		if (listener != null) {
			listener.onDismiss(this, isCancel);
		}
	}

	@Override
	public void onClick(View v) {
		// Every button built by button() has an Integer tag, so the cast holds for this sheet's
		// buttons.
		int index = (Integer) v.getTag();
		isCancel = index == CANCEL;
		dismiss();
		// Called right away, before the queued removal has run.
		if (!isCancel && listener != null) {
			listener.onOtherButtonClick(this, index);
		}
	}

	public static class Builder {
		private final FragmentManager fragmentManager;
		private String cancelButtonTitle;
		/**
		 * Empty by default, so a sheet with no other titles shows only the cancel button.
		 */
		private String[] otherButtonTitles = new String[0];
		private boolean cancelableOnTouchOutside;
		private ActionSheetListener listener;

		public Builder(Context context, FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			cancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			otherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * The commit is asynchronous, so the overlay appears only once the transaction runs. Call
		 * it where the FragmentManager accepts commits.
		 */
		public ActionSheet show() {
			ActionSheet sheet = new ActionSheet();
			sheet.cancelButtonTitle = cancelButtonTitle;
			sheet.otherButtonTitles = otherButtonTitles;
			sheet.cancelableOnTouchOutside = cancelableOnTouchOutside;
			sheet.listener = listener;
			sheet.fragmentManager = fragmentManager;
			// Marked as showing before the commit, so isShowing is true at once and dismiss works
			// even before the view exists.
			sheet.dismissed = false;
			fragmentManager.beginTransaction().add(sheet, TAG).commit();
			return sheet;
		}
	}
}
