/*
 * A fragment that shows one knowledge item's text as a scrolling list with a page counter, and
 * opens a web activity for it from a button. getFragment packs the bean and an "n/count" string
 * into the arguments, onCreate unpacks them and splits the text into rows, and onCreateView builds
 * the list and adapter from those rows. The fragment registers itself as the list's scroll
 * listener and relays each event to the listener set through setonListScrollState, if there is
 * one.
 */
package com.example.newksbao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.audio.VoiceTextAdapter;
import com.example.newksbao.bean.KnowledgeBean;
import com.example.newksbao.jsinterface.YuWebViewActivity;
import com.yingsoft.yixuesanji.Activity.R;

public class YuYinFragment extends Fragment implements AbsListView.OnScrollListener{

	private TextView tvpage;
	private Button btnWebView;
	private TextView page;
	private TextView title;
	private String index;
	private VoiceTextAdapter adapter;
	private ListView list;
	KnowledgeBean knowledgeBean;
	private String text;
	private String[] readText;
	//声明列表状态改变时接口引用
	public  OnListScrollState lisner;
	
	/**
	 * Use this factory so that onCreate finds its arguments; the bean must be Serializable to go
	 * into the Bundle.
	 */
	public static YuYinFragment getFragment(KnowledgeBean knowledgeBean, int knowledgeidex,int count)
	{
		YuYinFragment yuYinFragment = new YuYinFragment();
		Bundle bundle= new Bundle();
		
		bundle.putSerializable("KnowledgeBean", knowledgeBean);//第二个参数要实现序列化bean类
		// The position is shown 1-based, so knowledgeidex 0 with count 5 becomes "1/5".
		bundle.putString("index", (knowledgeidex+1)+"/"+count);
		yuYinFragment.setArguments(bundle);
		return yuYinFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This assumes the arguments were set by getFragment and that the bean's knowledge text is
		// non-null, since split is called on it.
		Bundle bundle = getArguments();
		index=bundle.getString("index");
		knowledgeBean=(KnowledgeBean) bundle.getSerializable("KnowledgeBean");//第二个参数，强转bean
		text=knowledgeBean.getKnowledgeText();
		// Splits the text on the literal "&#10;" entity, so each segment becomes one list row;
		// text without it yields a single row.
		readText=  text.split("&#10;");
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

			View v=View.inflate(getActivity(), R.layout.fragment_yuyin, null);	
			list = (ListView) v.findViewById(R.id.lv_yuyin);
			title = (TextView) v.findViewById(R.id.yuyin_title);
			// page and tvpage are found by the same id, so both point to one TextView.
			page = (TextView) v.findViewById(R.id.yuyin_tvpage);
			tvpage=(TextView) v.findViewById(R.id.yuyin_tvpage);
			btnWebView=(Button)v.findViewById(R.id.btn_lianxi);
		
			tvpage.setText(index);
			// The adapter is built from readText, which onCreate prepares before onCreateView
			// runs.
			adapter = new VoiceTextAdapter(getActivity(), readText);
			list.setAdapter(adapter);
			list.setOnScrollListener(this);
			//网页试题跳转
			btnWebView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),YuWebViewActivity.class);
					// The web activity reads these two IDs from the extras keys "knowledgeID" and
					// "chapterID".
					intent.putExtra("knowledgeID", knowledgeBean.getKnowledgeID());
					intent.putExtra("chapterID", knowledgeBean.getMaterialCptID());
					startActivity(intent);
				}
			});
		return v;
	}
	
	/**
	 * Passing null stops the forwarding of scroll events.
	 */
	public void setonListScrollState(OnListScrollState lisner){
		this.lisner=lisner;
	}
	
	//声明列表状态改变时的接口
	  public interface OnListScrollState{
		  void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
		  void onScrollStateChanged(AbsListView view, int scrollState);
	  }
	public VoiceTextAdapter getAdapter() {
		return adapter;
	}

	/**
	 * This only replaces the field; the ListView keeps the adapter it was given in onCreateView.
	 */
	public void setAdapter(VoiceTextAdapter adapter) {
		this.adapter = adapter;
	}

	public ListView getList() {
		return list;
	}

	public void setList(ListView list) {
		this.list = list;
	}

	public String[] getReadText() {
		return readText;
	}

	/**
	 * Changing readText after the view is created does not change the rows already in the adapter.
	 */
	public void setReadText(String[] readText) {
		this.readText = readText;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Scroll events are logged and passed on only while a listener is set.
		if (null!=lisner) {
		Log.e("----------onScroll--------------", firstVisibleItem+"  "+visibleItemCount+" "+totalItemCount);
		//回调onScroll方法，并传递参数
		lisner.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (lisner!=null) {
		Log.e("----------onScrollStateChanged--------------", scrollState+"");
		//状态改变时，回调方法
		lisner.onScrollStateChanged(view, scrollState);
		}
	}
		
}
