/*
 * Custom title bar that inflates the title layout into itself and sets its text view from the
 * first attribute of the TitleView styleable given in the layout XML.
 */
package com.example.newksbao.newApp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yingsoft.yixuesanji.Activity.R;

/**
 * 类描述：标题栏布局
 */
public class TitleView extends RelativeLayout {
    private TextView mTextView;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title,this);
        mTextView = (TextView) findViewById(R.id.tv_title);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.yingsoft.ksbao.Activity.R.styleable.TitleView);
        // Index 0 is the first attribute declared in that styleable; if it is unset, getString
        // returns null and the title shows empty.
        String text = typedArray.getString(0);
        typedArray.recycle();
        mTextView.setText(text);

    }
}
