/*
 * Lists merchant consumption orders in a pull-to-refresh list, filtered by a shop category and an
 * area, and opens an order's detail when a row is tapped. onCreate starts a page-one MerchantAsyn
 * load and two Volley GETs whose responses build the category and area picker dialogs. Confirming
 * either picker stores its filter (cid, or the URL-encoded allarea) and reloads page one.
 * MerchantAsyn reads cid, allarea and token when it runs in the background. On the UI thread it
 * then either replaces data (page one) or appends to it and advances the shared page_index.
 * butnflag records which of the two header tabs setButnInfo highlights.
 */
package com.taldavex.yungou.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.MerchantOrder;
import com.taldavex.yungou.bean.result.AreaType1Bean;
import com.taldavex.yungou.bean.result.AreaType3Bean;
import com.taldavex.yungou.bean.result.MerchantOrdersResult;
import com.taldavex.yungou.bean.result.ShopsTypeBean;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.http.protocol.MerchantOrdersProtocol;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.DialogAreaSelect;
import com.taldavex.yungou.views.DialogSigleTypeSelect;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.MerchantOrderAdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantOrders extends BaseActivity implements View.OnClickListener
{

	private LinearLayout title_shops_ll;

	private ImageView image_arrow_shops;

	private ImageView cursor_shops;

	private TextView title_classy_shops;

	private LinearLayout title_area_ll;

	private ImageView image_arrow_area;

	private ImageView cursor_area;

	private TextView title_classy_area;

	private PullToRefreshListView mListView;

	/**
	 * Rows shown by the adapter. A page-one load replaces this list and later pages append to it,
	 * so the adapter is handed the current reference after each load.
	 */
	private ArrayList<MerchantOrder> data;

	private MerchantOrderAdapter adapter;

	private ArrayList<ShopsTypeBean> shops;

	/**
	 * Self-reference used where inner classes need the activity as listener or context.
	 */
	MerchantOrders CTMO = this;

	private RequestNetQueue que;

	private AppApplication application;

	private String token;

	// 0商铺分类 1地区分类
	private int butnflag = 0;

	/**
	 * Last page loaded. It is reset to 1 on pull-down or a filter change, and only MerchantAsyn
	 * raises it, after a later page arrives with rows.
	 */
	private int page_index = 1;

	private int page_size = 15;

	/**
	 * Category filter sent with each order request; it stays empty until a category is confirmed
	 * in the shop picker.
	 */
	private String cid = "";

	private MerchantAsyn request;

	private MerchantOrdersProtocol protocol;

	/**
	 * waitDialog covers each order-page load. typewaitDialog is shown once in onCreate and closed
	 * only by the area request's response or error handlers.
	 */
	private WWaitDialog waitDialog, typewaitDialog;

	/**
	 * Built only after a successful category response, so null means the categories are not loaded
	 * yet.
	 */
	private DialogSigleTypeSelect dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.addView(R.layout.merchant_orders);
		super.showPageTitle(true);
		super.setPageTitle("商家消费");
		super.setBackEnabled(true);
		super.setSearchEnabled(true);
		que = RequestNetQueue.getQueenInstance();
		application = (AppApplication) getApplication();
		token = application.getToken();
		title_shops_ll = (LinearLayout) findViewById(R.id.title_shops_ll);
		title_area_ll = (LinearLayout) findViewById(R.id.title_area_ll);

		title_classy_shops = (TextView) findViewById(R.id.title_classy_shops);
		title_classy_area = (TextView) findViewById(R.id.title_classy_area);

		image_arrow_shops = (ImageView) findViewById(R.id.image_arrow_shops);
		image_arrow_area = (ImageView) findViewById(R.id.image_arrow_area);

		cursor_shops = (ImageView) findViewById(R.id.cursor_shops);
		cursor_area = (ImageView) findViewById(R.id.cursor_area);

		title_classy_shops.setText("商铺分类");
		title_classy_area.setText("地区分类");

		title_shops_ll.setOnClickListener(CTMO);
		title_area_ll.setOnClickListener(CTMO);

		mListView = (PullToRefreshListView) findViewById(R.id.list);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Restarting from page one makes onPostExecute replace the list rather than
				// append.
				page_index = 1;
				new MerchantAsyn(page_index, page_size).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Pull-up asks for the page after the shared counter; the counter advances only
				// once that page arrives with data.
				new MerchantAsyn(page_index + 1, page_size).execute();
			}
		});
		data = new ArrayList<MerchantOrder>();
		adapter = new MerchantOrderAdapter(this, data);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemClick());

		// 对象初始化
		waitDialog = new WWaitDialog(this);
		waitDialog.setMessage("正在加载...");
		waitDialog.setCancelable(false);
		typewaitDialog = new WWaitDialog(this);
		typewaitDialog.setMessage("正在加载...");
		typewaitDialog.setCancelable(false);
		shops = new ArrayList<ShopsTypeBean>();
		// areaTypes is declared further down, beside allarea and dialog2; it is set here so
		// onClick's size check works before any response.
		areaTypes = new ArrayList<AreaType1Bean>();

		butnflag = 0;

		setButnInfo();
		// Without a connection nothing loads and both pickers stay null; a later tab tap retries
		// the fetches.
		if (PhoneDeviceData.isConnNET(CTMO))
		{
			// 数据初始化
			request = new MerchantAsyn(1, 15);
			request.execute();
			typewaitDialog.show();

			// 获取分类数据
			getShops();
			getAreas();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_shops_ll:
			butnflag = 0;
			setButnInfo();
			// Shows the cached picker once categories are loaded. Otherwise it refetches, which
			// only builds the dialog, so a further tap is needed to open it.
			if ((dialog != null) && (shops != null) && shops.size() > 0)
				dialog.show();
			else
			{
				if (PhoneDeviceData.isConnNET(CTMO))
					getShops();
			}
			break;
		case R.id.title_area_ll:
			butnflag = 1;
			setButnInfo();
			if ((dialog2 != null) && (areaTypes != null) && areaTypes.size() > 0)
				dialog2.show();
			else
			{
				if (PhoneDeviceData.isConnNET(CTMO))
					getAreas();
			}
			break;
		}
	}

	private void setButnInfo()
	{

		// Long area names shrink the label. "地区分类" has 4 characters and stays at 18sp; a confirmed
		// name of 6 characters drops to 14sp.
		String area = title_classy_area.getText().toString();
		if ((area != null) && (5 < area.length()))
		{
			title_classy_area.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		else
			title_classy_area.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// Highlights the active tab in red with a down arrow and cursor and greys out the other; a
		// value other than 0 or 1 leaves both unchanged.
		switch (butnflag)
		{
		case 0:// 商铺
			title_classy_shops.setTextColor(getResources().getColor(R.color.tab_red));
			title_classy_area.setTextColor(getResources().getColor(R.color.contents_text));
			image_arrow_shops.setImageResource(R.drawable.classy_arrow_down);
			image_arrow_area.setImageResource(R.drawable.classy_arrow_black);
			cursor_shops.setVisibility(View.VISIBLE);
			cursor_area.setVisibility(View.INVISIBLE);
			break;
		case 1:// 地区
			title_classy_shops.setTextColor(getResources().getColor(R.color.contents_text));
			title_classy_area.setTextColor(getResources().getColor(R.color.tab_red));
			image_arrow_shops.setImageResource(R.drawable.classy_arrow_black);
			image_arrow_area.setImageResource(R.drawable.classy_arrow_down);
			cursor_shops.setVisibility(View.INVISIBLE);
			cursor_area.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void goBack()
	{
		finish();
	}

	private void getShops()
	{
		// 获取商铺分类，Get方法
		JsonObjectRequest jsonnet;
		Response.Listener<JSONObject> requestlisten;
		Response.ErrorListener errorlisten;

		requestlisten = new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					// Only status 1 with a data string is used; any other reply, or a
					// JSONException, leaves shops and dialog as they were.
					if (response != null)
					{
						int status = response.getInt("status");
						String data = response.getString("data");
						if (1 == status)
						{
							if ((data != null))
							{
								// data holds a JSON array string, which fastjson parses into
								// ShopsTypeBean items.
								shops = (ArrayList<ShopsTypeBean>) JSON.parseArray(data, ShopsTypeBean.class);

								if (shops != null && shops.size() > 0)
								{
									dialog = new DialogSigleTypeSelect(CTMO, shops);
									dialog.setClicklistener(new DialogSigleTypeSelect.ClickListenerInterface()
									{
										@Override
										public void doConfirm(String value, String name)
										{
											title_classy_shops.setText(name);
											// The stored category id is combined with the current
											// area filter by the fresh page-one task started
											// below.
											cid = value;
											dialog.dismiss();
											// 开启线程重置数据
											page_index = 1;
											request = new MerchantAsyn(1, 15);
											request.execute();
										}

										@Override
										public void doCancel()
										{
											dialog.dismiss();
										}
									});
								}
							}
						}
					}
				}
				catch (JSONException e)
				{
					// 返回格式异常时忽略
				}
			}
		};

		// Failures are ignored, so dialog keeps its previous value; while it is null, the next
		// category tap refetches.
		errorlisten = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
			}
		};

		jsonnet = new JsonObjectRequest(Request.Method.GET, "http://www.shop-api.example/?api/information/category_list", null, requestlisten, errorlisten);
		que.addTask(CTMO, jsonnet);
	}

	/**
	 * Area filter passed to MerchantOrdersProtocol.setArea. It is null until an area is confirmed,
	 * then holds the URL-encoded name, or "" if encoding throws.
	 */
	private String allarea = null;

	private DialogAreaSelect dialog2;

	private ArrayList<AreaType1Bean> areaTypes;

	private void getAreas()
	{
		// 获取地区分类，Get方法
		JsonObjectRequest jsonnet;
		Response.Listener<JSONObject> requestlisten;
		Response.ErrorListener errorlisten;

		requestlisten = new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					if (response != null)
					{
						int status = response.getInt("status");
						String data = response.getString("data");
						if (1 == status)
						{
							if ((data != null))
							{
								areaTypes = (ArrayList<AreaType1Bean>) JSON.parseArray(data, AreaType1Bean.class);
								// 在每个城市的区县列表最前面添加“全部”
								if (areaTypes != null && areaTypes.size() > 0)
								{
									// Example: a city with areas [A, B] becomes [全部, A, B], while
									// cities with a null or empty area list get nothing. Each
									// fetch parses a fresh list, so the entry is added once per
									// response.
									for (int i = 0; i < areaTypes.size(); i++)
									{
										if (areaTypes.get(i).getCity() != null && areaTypes.get(i).getCity().size() > 0)
										{
											for (int j = 0; j < areaTypes.get(i).getCity().size(); j++)
											{
												if (areaTypes.get(i).getCity().get(j).getArea() != null && areaTypes.get(i).getCity().get(j).getArea().size() > 0)
												{
													areaTypes.get(i).getCity().get(j).getArea().add(0, new AreaType3Bean("全部"));
												}
											}
										}
									}

									dialog2 = new DialogAreaSelect(CTMO, areaTypes);
									dialog2.setClicklistener(new DialogAreaSelect.AreaClickListener()
									{
										@Override
										public void doConfirm(String areaname)
										{
											dialog2.dismiss();
											title_classy_area.setText(areaname);
											// The encoded form replaces the raw name for the
											// request, while the label keeps the unencoded text.
											allarea = areaname;
											try
											{
												allarea = URLEncoder.encode(areaname, "UTF-8");
											}
											catch (UnsupportedEncodingException e)
											{
												allarea = "";
											}
											// 开启线程重置数据
											page_index = 1;
											request = new MerchantAsyn(1, 15);
											request.execute();
										}

										@Override
										public void doCancel()
										{
											dialog2.dismiss();
										}
									});
								}
							}
						}
					}
				}
				catch (JSONException e)
				{
					if (typewaitDialog != null)
						typewaitDialog.dismiss();
				}
				// Reached after success and after a caught JSONException, so any delivered
				// response closes the loading dialog shown in onCreate.
				if (typewaitDialog != null)
					typewaitDialog.dismiss();
			}
		};

		errorlisten = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if (typewaitDialog != null)
					typewaitDialog.dismiss();
			}
		};

		jsonnet = new JsonObjectRequest(Request.Method.GET, "http://www.shop-api.example/?api/information/putdata", null, requestlisten, errorlisten);
		que.addTask(CTMO, jsonnet);
	}

	/**
	 * Loads one page of orders off the UI thread. Each instance carries its own page number, so
	 * pull-up can request page_index + 1 without moving the shared counter first.
	 */
	class MerchantAsyn extends AsyncTask<Void, Void, MerchantOrdersResult>
	{
		private int page_index;

		private int page_size;

		/**
		 * Search text; nothing in this activity sets it, so it is sent empty.
		 */
		private String q = "";

		public MerchantAsyn(int page_index, int page_size)
		{
			this.page_index = page_index;
			this.page_size = page_size;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			waitDialog.show();
		}

		@Override
		protected MerchantOrdersResult doInBackground(Void... params)
		{
			// cid, allarea and token are read when the task runs, so the most recently confirmed
			// filters apply.
			protocol = new MerchantOrdersProtocol(MerchantOrders.this, token, page_index, page_size, q, cid);
			protocol.setArea(allarea);
			return protocol.load(MerchantOrders.this);
		}

		@Override
		protected void onPostExecute(MerchantOrdersResult result)
		{
			waitDialog.dismiss();
			mListView.onRefreshComplete();
			// A null result means the protocol load failed; data and the page counter are left
			// unchanged.
			if (result == null)
			{
				Toast.makeText(MerchantOrders.this, "请检查网络连接是否正常", Toast.LENGTH_LONG).show();
			}
			else
			{
				if (page_index == 1)
				{
					if (result.getData() == null)
						data = new ArrayList<MerchantOrder>();
					else
						data = result.getData();
					if (mListView == null)
						return;
				}
				else
				{
					// An empty later page shows a toast and returns before the counter or adapter
					// changes, so the next pull-up asks for the same page again.
					if ((result.getData() == null) || (result.getData().size() == 0))
					{
						ToastUtils.getNormalToast(MerchantOrders.this, "没有更多数据了！");
						return;
					}
					else
					{
						data.addAll(result.getData());
						// Advances the shared counter. For example, once page 2 arrives with rows,
						// page_index becomes 2 and the next pull-up requests page 3.
						MerchantOrders.this.page_index = page_index;
					}
				}

				// setmList gives the adapter the list that a page-one load may have just replaced.
				if (adapter != null)
					adapter.setmList(data);
				else
				{
					adapter = new MerchantOrderAdapter(MerchantOrders.this, data);
					mListView.setAdapter(adapter);
					mListView.setOnItemClickListener(new OnItemClick());
				}
				super.onPostExecute(result);
			}
		}
	}

	class OnItemClick implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent(MerchantOrders.this, MerchantOrderDetail.class);
			// The row position is shifted down by one before indexing data; for example, tapping
			// position 1 opens data.get(0).
			intent.putExtra("id", data.get(position - 1).getId());
			startActivity(intent);
		}
	}

	@Override
	protected void onSearch()
	{
		super.onSearch();
		Intent intent = new Intent(this, SearchMerchant.class);
		startActivity(intent);
	}
}
