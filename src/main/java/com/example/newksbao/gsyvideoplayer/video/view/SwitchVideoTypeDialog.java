/*
 * A dialog whose content is a plain ListView. initList shows each model's name in list order and
 * reports the tapped position, which indexes the same list that was passed to initList.
 */
package com.example.newksbao.gsyvideoplayer.video.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.newksbao.gsyvideoplayer.video.model.SwitchVideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 清晰度选择：列出名称，点击后回调位置并关闭
 */
public class SwitchVideoTypeDialog extends Dialog {

    public interface OnListItemClickListener {
        void onItemClick(int position);
    }

    private final ListView listView;

    public SwitchVideoTypeDialog(Context context) {
        super(context);
        listView = new ListView(context);
        setContentView(listView);
    }

    /**
     * Call before show. Calling again replaces both the adapter and the listener, and an empty
     * list shows an empty dialog.
     */
    public void initList(List<SwitchVideoModel> data, final OnListItemClickListener listener) {
        List<String> names = new ArrayList<String>();
        for (SwitchVideoModel model : data) {
            names.add(model.getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before calling back, so the listener can start playback or open
                // another dialog without this one on screen.
                dismiss();
                listener.onItemClick(position);
            }
        });
    }
}
