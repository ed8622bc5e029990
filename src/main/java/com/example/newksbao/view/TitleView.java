/*
 * Compound title bar: it inflates the title layout into itself and fills its TextView from the
 * first attribute of a styleable array.
 */
package com.example.newksbao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yingsoft.ksbao.Activity.SharedResources;
import com.yingsoft.yixuesanji.Activity.R;

public class TitleView extends RelativeLayout{
    
    private TextView mTextView;    
    public TitleView(Context context,AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater.from(context).inflate(R.layout.title, this);
        
        mTextView = (TextView) findViewById(R.id.tv_title);
        // Reads index 0 of the array; if the attribute is absent, getString returns null and the
        // TextView shows empty text.
        TypedArray a= context.obtainStyledAttributes(attrs, SharedResources.styleable.titleViewAttrs);
        String text=a.getString(0);
        a.recycle(); 
        mTextView.setText(text);
        
    }

}
