/*
 * A dialog with a bottom style that inflates my_dialog, which holds a title, two buttons and a
 * divider. Callers set the message and either a plain click listener per button or one
 * MyDialogLisner that handles both and receives the dialog itself.
 */
package com.example.newksbao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yingsoft.yixuesanji.Activity.R;

public class MyDialog extends Dialog {

	Context context;
	private View view_rule;
	public MyDialog(Context context) {
		super(context,R.style.MyDialogStyleBottom);
		this.context=context;
		// Must run in the constructor, because every setter dereferences the views it finds.
		Dialog();
	}
	private TextView dlTitle;
	private Button dlBtnQD;
	private Button dlBtnQX;
	private void Dialog(){
		LayoutInflater inflater=LayoutInflater.from(getContext());
		View view=inflater.inflate(R.layout.my_dialog, null);
		dlTitle=(TextView) view.findViewById(R.id.dl_title);
		dlBtnQD=(Button) view.findViewById(R.id.dl_Btn_queding);
		dlBtnQX=(Button) view.findViewById(R.id.dl_Btn_quxiao);
		view_rule=view.findViewById(R.id.view_rule);
		super.setContentView(view);
		
	
	}
	public void setMessage(String message){
		dlTitle.setText(message);
	}
	public void setOnQDListener(View.OnClickListener l){
		dlBtnQD.setOnClickListener(l);
	}
	/**
	 * Hides the QX button together with the divider, leaving QD alone.
	 */
	public void setNodlBtnQX(){
		dlBtnQX.setVisibility(View.GONE);
		view_rule.setVisibility(View.GONE);
	}
	
	public void setOnQXListener(View.OnClickListener l){
		dlBtnQX.setOnClickListener(l);
	}
	public interface MyDialogLisner{
		public void OnQDListener(MyDialog myDialog,View v);
		public void OnQXListener(MyDialog myDialog,View v);
	}
	private MyDialogLisner lisner;
	/**
	 * A view keeps one click listener, so this replaces any set through setOnQDListener or
	 * setOnQXListener, and calling those later replaces this.
	 */
	public void setMyDialogLisner(final MyDialogLisner myDialogLisner) {
		this.lisner=myDialogLisner;
		this.dlBtnQD.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialogLisner.OnQDListener(MyDialog.this, v);
			}
		});
		this.dlBtnQX.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialogLisner.OnQXListener(MyDialog.this, v);
			}
		});
		
	}
}
