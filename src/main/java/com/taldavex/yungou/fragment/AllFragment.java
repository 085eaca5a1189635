/*
 * A two-page screen, with a category list and a latest list, has a sliding underline cursor, a
 * search button and a category picker. onAttach takes the application's Classy list, and
 * onInitView wires the tab titles, sizes the cursor, builds the pager and, when a connection
 * exists, fetches the category tree through the Volley queue. A successful fetch builds a
 * DialogClassySelect. Choosing a category there writes the static cid that AllCategoryFragment
 * reads, renames the first title and installs a fresh pager adapter. A popup list over mList
 * updates cid in the same way, and tapping the first title moves to page 0 and opens the dialog
 * once it exists.
 */
package com.taldavex.yungou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.Search;
import com.taldavex.yungou.bean.Classy;
import com.taldavex.yungou.bean.result.Category1;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.views.DialogClassySelect;
import com.taldavex.yungou.views.WWaitDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllFragment extends BaseFragment {
	private WWaitDialog waitDialog; 
	private ViewPager viewPager;//页卡内容
	private TextView title_classy,title_being;
	private ImageView arrow;
	private PopupWindow popupWindow;
	
	private ImageView imageView;//动画图片
	/**
	 * Left margin that centres the underline under a half-screen tab; it is set in initImage and
	 * also used to work out the slide distance.
	 */
	private int offset = 0;//动画图片偏移量
	/**
	 * Page the cursor currently sits on, used as the starting point of the next slide animation.
	 */
	private int currIndex = 0;//当前页卡编号
	private int bmpW;//动画图片宽度
	private DisplayMetrics dm;//获取分辨率
	private ArrayList<Classy> mList;
	
	private RequestNetQueue qnq;//请求队列-流量控制
	private AppApplication application;
	//弹窗
	private DialogClassySelect dialog;
	private ArrayList<Category1> cateList;
	
	/**
	 * Static so AllCategoryFragment can read it when it builds its view; "0" stands for all
	 * categories and is replaced by the dialog or popup choice.
	 */
	public static String cid="0";//分类ID，所有
	
	@Override
	public void onAttach(Activity activity) {
		// Takes the application's shared category list, which feeds the popup adapter.
		application = (AppApplication) getActivity().getApplication();
		mList = application.getmList();
		super.onAttach(activity);
	}
	
	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_all, container, false);
		ImageView search=(ImageView) view.findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),Search.class);
				startActivity(intent);
			}
		});
		
		title_classy = (TextView) view.findViewById(R.id.title_classy);
		title_being = (TextView) view.findViewById(R.id.title_being);
		title_classy.setTextColor(getActivity().getResources().getColor(R.color.tab_red));
		title_classy.setOnClickListener(new MyOnClickListener(0));
		title_being.setOnClickListener(new MyOnClickListener(1));
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		imageView = (ImageView) view.findViewById(R.id.cursor);
		arrow = (ImageView) view.findViewById(R.id.image_arrow);
		
		// Built and set up here but not shown; the request callbacks dismiss it.
		waitDialog=new WWaitDialog(getActivity());
		waitDialog.setMessage("正在加载");
		waitDialog.setCancelable(false);
		qnq = RequestNetQueue.getQueenInstance();
		// Must run before initViewPager, because the page-change listener reads offset and bmpW
		// when it is created and would otherwise compute a zero slide distance.
		initImage();
		// The adapter stores this cid argument, but the category page reads the static cid field
		// instead.
		initViewPager("");
		
		//网络加载数据
		if (PhoneDeviceData.isConnNET(getActivity())) {
			getAreas();
		}
		return view;
	}
	
	private void initImage() {
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.title_underline).getWidth();// 获取图片宽度
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;////获取分辨率宽度
		// For example, on a screen 1080 pixels wide with a 200-pixel underline, offset is (540 -
		// 200) / 2 = 170, which centres the underline in the left half.
		offset = (screenW / 2 - bmpW) / 2;//计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}
	
	private void initViewPager(String cid) {
		// Each call installs a new adapter with an empty page cache, goes back to page 0 and
		// colours the first title red.
		viewPager.setAdapter(new MyViewPagerAdapter(getActivity().getSupportFragmentManager(), cid));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		title_classy.setTextColor(getResources().getColor(R.color.tab_red));
	}
	
	/**
	 * 网络请求分类
	 */
	private void getAreas() {
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (null != response) {
					try {
						// getInt and getString throw JSONException when a key is missing, and the
						// catch block then dismisses the wait dialog.
						int status=response.getInt("status");
						String data=response.getString("data");
						// Only status 1 counts as success; any other status leaves the existing
						// dialog as it is.
						if (1==status) {
							if (data != null) {
								cateList = (ArrayList<Category1>) JSON.parseArray(data, Category1.class);
								if (cateList != null && cateList.size() > 0) {
									// The dialog is built only for a non-empty list and is
									// replaced on each successful response.
									dialog = new DialogClassySelect(getActivity(),cateList);
									dialog.setClicklistener(new DialogClassySelect.AreaClickListener() {
										@Override
										public void doConfirm(String name, String id) {
											title_classy.setText(name);
											// The static cid is set before the pager is rebuilt so
											// the new category page reads the chosen id.
											cid=id;
											initViewPager(id);
											dialog.dismiss();
										}

										@Override
										public void doCancel() {
											dialog.dismiss();
										}
									});
								}
							}
						}
						
					} catch (JSONException e) {
						if (waitDialog != null) {
							waitDialog.dismiss();
						}
					}
				}
				// Reached on every response, including a null one, so the wait dialog never stays
				// up after a reply.
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
			}
		};

		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
			}
		};
		String url = "http://www.shop.example/?api/information/shopcategory";
		// A GET with no request body; Volley calls the two listeners on the main thread.
		JsonObjectRequest jsonnet = new JsonObjectRequest(Request.Method.GET, url, null, requestlisten, errorlisten);
		qnq.addTask(getActivity(), jsonnet);
	}

	class MyOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Toast.makeText(getActivity(), "搜索", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 头部标签点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener{
		/**
		 * Page that this title selects in the pager.
		 */
		private int index=0;
		
		public MyOnClickListener(int i){
			index=i;
		}
		
		@Override
		public void onClick(View v) {
			// Either title switches the page, but only the first one also opens the category
			// dialog, and only once the dialog has been built.
			viewPager.setCurrentItem(index);
			if (index==0) {
				if (dialog!=null) {
					dialog.show();
				}
			}
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * The distance between the two cursor positions is two margins plus one underline width;
		 * with the numbers above, 170 * 2 + 200 = 540, which is half the screen.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// empty
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			//empty
		}
		
		@Override
		public void onPageSelected(int arg0) {
			// Slides from the old page's position to the new one; for example, moving from page 0
			// to page 1 with one = 540 runs from x = 0 to x = 540.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);//平移动画
			// currIndex is updated only after the animation is built, so the start point uses the
			// old page.
			currIndex = arg0;
			animation.setFillAfter(true);//动画终止时停留在最后一帧，不然会回到没有执行前的状态
			animation.setDuration(300);//动画持续时间，0.3秒
			imageView.startAnimation(animation);//是用ImageView来显示动画的
			// Page 0 shows the down arrow and a red first title, and page 1 shows the black arrow
			// and a red second title; the underline image is set again in both cases.
			if (currIndex==0) {
				Bitmap bmp= BitmapFactory.decodeResource(getResources(), R.drawable.title_underline);
				imageView.setImageBitmap(bmp);
				Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.classy_arrow_down);
				arrow.setImageBitmap(bmp2);
				title_classy.setTextColor(getResources().getColor(R.color.tab_red));
				title_being.setTextColor(Color.BLACK);
			} else if(currIndex==1){
				Bitmap bmp= BitmapFactory.decodeResource(getResources(), R.drawable.title_underline);
				imageView.setImageBitmap(bmp);
				Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.classy_arrow_black);
				arrow.setImageBitmap(bmp2);
				title_being.setTextColor(getResources().getColor(R.color.tab_red));
				title_classy.setTextColor(Color.BLACK);
			}
		}
	}
	
	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Holds up to two pages by position; getItem creates each page the first time it is asked
		 * for.
		 */
		private Fragment[] mFragments;
		int mCurrentIndex;
		private String cid;
		public MyViewPagerAdapter(FragmentManager fm,String cid) {
			super(fm);
			this.cid=cid;
			mFragments = new Fragment[2];
		}

		@Override 
		public Fragment getItem(int position) { 
			if (mFragments[position] == null|| (!(mFragments[position] instanceof Fragment))) { 
				if (position == 0) { 
					mFragments[0] = new AllCategoryFragment(); 
				} else if (position == 1) { 
					mFragments[1] = new AllLatestFragment(); 
				}  
			} 
			return mFragments[position]; 
		}

		@Override 
		public int getCount() { 
			// The count is fixed at two, matching the length of mFragments and the two titles.
			return 2; 
		} 
	}
	
	/** 分类选择弹窗 */
	@SuppressWarnings("deprecation")
	private void showPopwindow(){  
		View popView=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_all_popup, null);  
		popupWindow=new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);  
		// Gives the popup a transparent background over the full-screen layout.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));  
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);  
		
		ListView classyList=(ListView) popView.findViewById(R.id.classy_list);  
		MyAdapter adapter = new MyAdapter();  
		classyList.setAdapter(adapter);  
		classyList.setSelection(0);  
		
		// Drops the popup below the first title, offset downward by three times the underline
		// image's height.
		showPop(title_classy,0,BitmapFactory.decodeResource(getResources(), R.drawable.title_underline).getHeight()*3); 
		
		classyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A selection works like a dialog confirm: it renames the title, writes the static
				// cid and rebuilds the pager.
				classyList.setSelection(position);
				popupWindow.dismiss();
				title_classy.setText(mList.get(position).getName());
				cid=mList.get(position).getId();
				initViewPager(mList.get(position).getId());
			}
		});    
	}
	
	public void showPop(View parent,int x,int y){  
		popupWindow.showAsDropDown(parent, x, y);  
		System.out.println("---------显示popWindow----------");  
		// These flags are set after the window is shown, so update() is called to apply them.
		popupWindow.setFocusable(true);  
		popupWindow.setOutsideTouchable(true);  
		popupWindow.update();  
		popupWindow.isShowing();  
	}
	
	class MyAdapter extends BaseAdapter{  
		@Override  
		public int getCount() {  
			// A null mList gives an empty list instead of an exception.
			return mList==null?0:mList.size();  
		}  
		@Override 
		public Object getItem(int position) {  
			return null;  
		}  
		@Override  
		public long getItemId(int position) {  
			return 0;  
		}  
		@Override  
		public View getView( int position, View convertView, ViewGroup parent) {  
			// A row view is inflated only when there is no recycled one to reuse.
			if (convertView == null) {
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_all_popup_item, null);  
			}  
			TextView name=(TextView) convertView.findViewById(R.id.name);  
			name.setText(mList.get(position).getName());  
			return convertView;  
		} 
	}
}
