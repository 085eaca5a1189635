/*
 * Shows the shopping cart. The item ids cached in ConstantCache.goodsPurList are sent to the
 * shopcart endpoint, the returned goods take the cached purchase quantities, and the merged list
 * is saved back to the cache and shown through CartList1Adapter with a count-and-total footer.
 * EventBus runs both ways: the fragment posts "car_purnum" with the item count for the tab badge,
 * and it handles the "cart_goods_nums", "cart_goods_del" and "cart_goods_refresh" messages on the
 * same bus it hands to each adapter. Registration happens in onInitView and unregistration in
 * onDestroy, and the checkout button passes the list to Payments.
 */
package com.taldavex.yungou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.taldavex.yungou.activity.LoginActivity;
import com.taldavex.yungou.activity.Payments;
import com.taldavex.yungou.bean.Commodity2;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.MySharepreference;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.CartList1Adapter;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 购物车页面
*/
public class CartFragment extends BaseFragment implements View.OnClickListener{
	private ListView cartList;
	private TextView cart_settle;
	private RequestNetQueue que;
	private CartList1Adapter adapter;
	private ArrayList<Commodity2> purgoods;
	private EventBus event;
	private Button account;
	private AppApplication application;
	private Intent intent;
	MySharepreference share;//自己的SP类
	private WWaitDialog waitDialog;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_cart, container, false);
		cartList = (ListView) view.findViewById(R.id.cart_list);
		cart_settle = (TextView) view.findViewById(R.id.cart_settle);
        que = RequestNetQueue.getQueenInstance();
        event = EventBus.getDefault();
    	// onEventMainThread receives messages only while the fragment is registered, and onDestroy
    	// removes the registration.
    	event.register(this);
    	application = (AppApplication) getActivity().getApplication();//通过getActivity()获取该Activity里面的Application类
    	share = MySharepreference.getPrefer(getActivity(), "myconfig");//拿到SP对象
    	account= (Button) view.findViewById(R.id.btn_account);
    	account.setOnClickListener(this);
    	waitDialog = new WWaitDialog(getActivity());
		waitDialog.setMessage("正在加载");
		waitDialog.setCancelable(false);		
		return view;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			if(adapter!=null){
				event.post(new EventBusBean<String>(adapter.getCount()+"", "car_purnum"));//跟新 标签页表示
			}else{
				event.post(new EventBusBean<String>("0", "car_purnum"));//跟新 标签页表示
			}
			// Each time the tab is shown, the badge is first posted from the old adapter count,
			// and the fresh request corrects it when the reply arrives.
			refreshCartList();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(adapter!=null){
			event.post(new EventBusBean<String>(adapter.getCount()+"", "car_purnum"));//跟新 标签页表示
		}else{
			event.post(new EventBusBean<String>("0", "car_purnum"));//跟新 标签页表示
		}
		refreshCartList();
		
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_account:
			if(getActivity()!=null){
				String token=application.getToken();
				if (token==null) {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					intent = new Intent(getActivity(), LoginActivity.class);
				}else {
					// Checkout stops at the first negative quantity, before the empty-cart check
					// runs, and no activity is started.
					if(purgoods!=null&&purgoods.size()>0)
					{
						for(int i=0;i<purgoods.size();i++)
						{
							if(purgoods.get(i).getPurnum()<0)
							{
								ToastUtils.getNormalToast(getActivity(), "购买商品数量非法！");
								return;
							}
						}
					}
					if(adapter==null||adapter.getCount()==0){
						Toast.makeText(getActivity(), "购物车暂无商品，请先进行购买", Toast.LENGTH_LONG).show();
						return;
					}
					intent = new Intent(getActivity(), Payments.class);
					// The whole list goes to Payments as the "paylist" extra, so its Commodity2
					// elements must be serializable for the intent.
					intent.putExtra("paylist", purgoods);
				}
				getActivity().startActivity(intent);
			}
			break;
		}
	}
	
	public void onEventMainThread(EventBusBean<String> actiontag){
		// The new quantities are summed and written to the cache so the next server refresh keeps
		// them. For example, quantities 2 and 3 give "共2个商品，合计：5缘购币". This branch reads
		// adapter.getCount(), so a reply must already have built the adapter.
		if("cart_goods_nums".equals(actiontag.getMsgtag())){
			int totla=0;
			if(purgoods!=null&&purgoods.size()>0){
				for(int i=0;i<purgoods.size();i++){
					totla=totla+purgoods.get(i).getPurnum();
				}
			}else{
				totla=0;
			}
			if(purgoods!=null){
				ConstantCache.setGoodsPurList(getActivity(), purgoods);
			}
			cart_settle.setText("共"+adapter.getCount()+"个商品，合计："+totla+"缘购币");//改变列表更新
		}else if("cart_goods_del".equals(actiontag.getMsgtag())){
			// After a deletion the adapter is rebuilt over purgoods, so the list, the footer and
			// the badge all show the shortened list.
			adapter=new CartList1Adapter(getActivity(), purgoods, event);
			cartList.setAdapter(adapter);
			int totla=0;
			if(purgoods!=null&&purgoods.size()>0){
				for(int i=0;i<purgoods.size();i++){
					totla=totla+purgoods.get(i).getPurnum();//获得总价格
				}
			}else{
				totla=0;
			}
			cart_settle.setText("共"+adapter.getCount()+"个商品，合计："+totla+"缘购币");//改变列表更新
			event.post(new EventBusBean<String>(adapter.getCount()+"", "car_purnum"));//跟新 标签页表示
		}else if("cart_goods_refresh".equals(actiontag.getMsgtag())){
			getPurGoods();//这个是post返回的判断条件，用于在得到数据后进行接口请求，刷新购物车列表
		}
	}
	//购物车列表及商品数量请求
	private void getPurGoods() {//通过当前内存的缓存数据来从新请求服务器的数据，进而刷新购物车列表
		waitDialog.show();
		// The range parameter is built from the cached ids, each followed by a comma. For example,
		// ids 12 and 7 give "range=12,7,", and an empty or null cache sends an empty range.
		StringBuilder sb=new StringBuilder();
		if(ConstantCache.goodsPurList!=null&&ConstantCache.goodsPurList.size()>0){
			for(int i=0;i<ConstantCache.goodsPurList.size();i++){
				sb.append(ConstantCache.goodsPurList.get(i).getId()+",");
			}
		}
		//这里把当前内存中的缓存数据封装为字符串再加到get请求里面，从而刷新列表
		Uri.Builder builder=Uri.parse("http://www.shop.example/?api/information/shopcart/&range="+sb.toString()).buildUpon();//拼接地址

		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response!=null) {
					try {
						int status=response.getInt("status");
						String data=response.getString("data");
						if(1==status){
							if(data!=null){
								purgoods = (ArrayList<Commodity2>) JSON.parseArray(data, Commodity2.class);
								if(purgoods==null){
									purgoods=new ArrayList<Commodity2>();
								}

								// Each returned item takes the quantity of the cached entry with
								// the same id. For example, a cached A×3 turns the returned A into
								// A×3, while an id missing from the cache keeps whatever the reply
								// set.
								ArrayList<Commodity2> goods=ConstantCache.getGoodsPurList(getActivity());
								if(goods!=null&&goods.size()>0){
									for(int i=0;i<purgoods.size();i++){//刷新列表购物车列表加上缓存的购买数量
										for(int j=0;j<goods.size();j++){
											if(purgoods.get(i).getId().equals(goods.get(j).getId())){
												purgoods.get(i).setPurnum(goods.get(j).getPurnum());
											}
										}
									}
								}
								// Zero quantities become 1, so an uncached item counts as one
								// unit; negative values are left for the checkout check.
								if(purgoods!=null&&purgoods.size()>0){//设置购物车商品购买数量的最低1
									for(int i=0;i<purgoods.size();i++){
										if(purgoods.get(i).getPurnum()==0){
											purgoods.get(i).setPurnum(1);
										}
									}
								}
								ConstantCache.setGoodsPurList(getActivity(), purgoods);//更新缓存购物车清单
								

								adapter=new CartList1Adapter(getActivity(), purgoods, event);
								cartList.setAdapter(adapter);
							}else{
								purgoods=new ArrayList<Commodity2>();
								adapter=new CartList1Adapter(getActivity(), purgoods, event);
								cartList.setAdapter(adapter);
							}
						}
					} catch (JSONException e) {
						waitDialog.dismiss();
						// On a malformed reply the cached list is shown as it is, so the cart
						// doesn't empty on a parse error.
						purgoods=ConstantCache.getGoodsPurList(getActivity());//解析失败时保留缓存的购物车清单
						if(purgoods==null){
							purgoods=new ArrayList<Commodity2>();
						}
						adapter=new CartList1Adapter(getActivity(), purgoods, event);
						cartList.setAdapter(adapter);
					}
				}
				
				// This runs for every reply, including a null one or a status other than 1, and in
				// those cases the previous adapter and list are used.
				if(adapter!=null){
					event.post(new EventBusBean<String>(adapter.getCount()+"", "car_purnum"));
				}else{
					event.post(new EventBusBean<String>("0", "car_purnum"));
				}
				
				int totla=0;
				if(purgoods!=null&&purgoods.size()>0){
					for(int i=0;i<purgoods.size();i++){
						totla=totla+purgoods.get(i).getPurnum();
					}
				}else{
					totla=0;
				}
				cart_settle.setText("共"+(adapter!=null?adapter.getCount():0)+"个商品，合计："+totla+"缘购币");
				waitDialog.dismiss();
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network failure only the dialog is closed; the list, the footer and the
				// badge keep their earlier values.
				waitDialog.dismiss();
			}
		};
		JsonObjectRequest jsonnet = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten, errorlisten);
		que.addTask(getActivity(), jsonnet);
	}
	public void refreshCartList() {
		getPurGoods();
		// getPurGoods only queues the request, so this check sees the state from before the reply,
		// and the reply later overwrites the footer.
		if(adapter==null||ConstantCache.goodsPurList==null||ConstantCache.goodsPurList.size()<=0){
			cart_settle.setText("共0个商品，合计：0缘购币");
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Saving on stop keeps the quantities edited in the list; when no list has loaded yet, the
		// existing cache is written back unchanged.
		if(purgoods!=null){
			ConstantCache.setGoodsPurList(getActivity(), purgoods);
		}else{
			if(ConstantCache.goodsPurList!=null){
				ConstantCache.setGoodsPurList(getActivity(), ConstantCache.goodsPurList);
			}
		}
	}

	@Override
	public void onDestroy() {
		event.unregister(this);
		super.onDestroy();
	}
}
