/*
 * Supplies lists of data to the app's screens. Province division data is parsed from a bundled XML
 * asset by a SAX handler. Carousel and help entries are read from the help.json asset. Every other
 * method builds a fixed-size list of sample beans from literal text, sometimes mixed with random
 * numbers. All methods are static and independent, with no shared state and no required call
 * order.
 */
package com.taldavex.yungou.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.taldavex.yungou.bean.Carousel;
import com.taldavex.yungou.bean.Commodity;
import com.taldavex.yungou.bean.ConsumeDetailBean;
import com.taldavex.yungou.bean.DivisionProvince;
import com.taldavex.yungou.bean.HelpItem;
import com.taldavex.yungou.bean.Latest;
import com.taldavex.yungou.bean.MerchantOrder;
import com.taldavex.yungou.bean.Message;
import com.taldavex.yungou.bean.PurchaseHistory;
import com.taldavex.yungou.bean.Record;
import com.taldavex.yungou.bean.Share;
import com.taldavex.yungou.bean.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common {
	
	/**
	 * Returns null if opening or parsing the asset throws, since the exception is only printed.
	 * Otherwise it returns the handler's list copied into an array.
	 */
	public static DivisionProvince[] getPCAData(Context context){
		DivisionProvince[] array = null;
		AssetManager am = context.getAssets();
		try {
			InputStream in = am.open("province_data.xml");
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			XmlParserProvienceHandler handler = new XmlParserProvienceHandler();
			parser.parse(in, handler);
			in.close();
			List<DivisionProvince> list = handler.getDataList();
			// A null list from the handler yields an empty array, not null.
			int size = (list == null) ? 0 : list.size();
			array = new DivisionProvince[size];
			for (int i = 0; i < size; ++i) {
				array[i] = list.get(i);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}
	
	/**
	 * Index i (0 to 2) becomes the id and is appended to the name and the address.
	 */
	public static ArrayList<MerchantOrder> getMerchantOrders(){
		ArrayList<MerchantOrder> mList = new ArrayList<>();
		for(int i = 0; i < 3; i++){
			MerchantOrder bean = new MerchantOrder();
			bean.setId( i + "");
			bean.setName("嘉乐迪KTV欢嗨2小时" + i);
			bean.setAddress("锦州市百货大楼3层" + i);
			
			mList.add(bean);
		}
		
		return mList;
	}

	public static ArrayList<ConsumeDetailBean> getConsumeList(){
		ArrayList<ConsumeDetailBean> mList = new ArrayList<>();
		for(int i = 0; i < 10; i++){
			ConsumeDetailBean bean = new ConsumeDetailBean();
			bean.setId( i + "");
			bean.setTime("2015.06.06 12:20:20");
			// Amounts run from "￥10" for i = 0 up to "￥19" for i = 9.
			bean.setMoney("￥" + (i + 10));
			
			
			mList.add(bean);
		}
		
		return mList;
	}
	
	/**
	 * The four records differ only in their id.
	 */
	public static ArrayList<Record> getRecords(){
		ArrayList<Record> mList = new ArrayList<>();
		for(int i = 0; i < 4; i++){
			Record record = new Record();
			record.setId(i + "");
			record.setName("嘉乐迪KTV欢乐嗨2小时");
			record.setPrice("金额：50享币");
			record.setUser("消费用户：1000012345");
			record.setStatus("已支付");
			record.setTime("2015.06.06");
			
			mList.add(record);
		}
		
		return mList;
	}

	public static ArrayList<Record> getConsumptionRecords(){
		ArrayList<Record> mList = new ArrayList<>();
		for(int i = 0; i < 4; i++){
			Record record = new Record();
			record.setId(i + "");
			record.setName("嘉乐迪KTV欢乐嗨2小时");
			record.setPrice("金额：50享币");
			record.setUser("商家：1000012345");
			// Indexes 0 and 2 get the first status string, and indexes 1 and 3 get the second.
			if(i % 2 == 0){
				record.setStatus("已支付");
			}else{
				record.setStatus("已退款");
			}
			record.setTime("2015.06.06");
			
			mList.add(record);
		}
		
		return mList;
	}
	
	public static ArrayList<Message> getMessages(){
		ArrayList<Message> mList = new ArrayList<>();
		for(int i = 0; i < 3; i++){
			Message message = new Message();
			message.setId(String.valueOf(i));
			message.setTitle("恭喜您中得了iPhone6一部 " + i);
			message.setTime("2015.6.12");
			message.setContent("\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u80fd\u5bb9\u7eb3\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9\u5185\u5bb9" + i);
			// Even indexes are marked read, so messages 0 and 2 are read and message 1 is unread.
			message.setRead(i % 2 == 0);
			
			mList.add(message);
		}
		
		return mList;
	}
	
	/**
	 * Any IOException or JSONException propagates to the caller. Every array element must have
	 * string keys image_url, type and link, or getString throws.
	 */
	public static ArrayList<Carousel> getCarousels(Context context) throws IOException, JSONException{
		ArrayList<Carousel> mList = new ArrayList<>();
		
		InputStream is = context.getAssets().open("help.json");
		// The buffer is sized from available() and filled by a single read call, and the bytes are
		// then decoded as UTF-8.
		byte[] b = new byte[is.available()];
		is.read(b);
		String result = new String(b, "utf-8");
		is.close();
		
		JSONArray array = new JSONArray(result);
		for(int i = 0; i < array.length(); i++){
			JSONObject obj = array.getJSONObject(i);
			Carousel carousel = new Carousel();
			carousel.setImage_url(obj.getString("image_url"));
			carousel.setType(obj.getString("type"));
			carousel.setLink(obj.getString("link"));
			mList.add(carousel);
		}
		
		return mList;
	}
	
	/**
	 * Reads help.json the same way as getCarousels, but each element must have string keys header
	 * and content.
	 */
	public static ArrayList<HelpItem> getHelpList(Context context) throws IOException, JSONException{
		ArrayList<HelpItem> mList = new ArrayList<>();
		
		InputStream is = context.getAssets().open("help.json");
		byte[] b = new byte[is.available()];
		is.read(b);
		String result = new String(b, "utf-8");
		is.close();
		
		JSONArray array = new JSONArray(result);
		for(int i = 0; i < array.length(); i++){
			JSONObject obj = array.getJSONObject(i);
			HelpItem helpItem = new HelpItem();
			helpItem.setHeader(obj.getString("header"));
			helpItem.setContent(obj.getString("content"));
			mList.add(helpItem);
		}
		
		return mList;
	}
	
	public static ArrayList<Commodity> getPaymentList(){
		ArrayList<Commodity> mList = new ArrayList<>();
		for(int i = 0; i < 2; i++){
			Commodity commodity = new Commodity();
			commodity.setId(i + "");
			commodity.setName("(第" + i +"期)苹果台式机 " + i);
			commodity.setTimes("购买"+ i +"次");
			// shopNumber is one more than the index, giving 1 and 2.
			int shopNumber = i + 1;
			commodity.setShopNumber(shopNumber);
			mList.add(commodity);
		}
		
		return mList;
	}
	
	public static ArrayList<Latest> getLatestList(){
		ArrayList<Latest> mList = new ArrayList<>();
		for(int i = 0; i < 15; i++){
			Latest latest = new Latest();
			latest.setId(i + "");
			latest.setLuckNum("幸运购码：9890321" + i);
			latest.setName("(第102期)佳能(Canon)EOS 6D单反套机" + i);
			latest.setPeriods(i + "");
			latest.setTime("开奖时间：2015-06-06 15：00");
			latest.setWinner("获奖者：GO101" + i);
			mList.add(latest);
		}
		
		return mList;
	}
	
	public static ArrayList<Commodity> getCartList(){
		ArrayList<Commodity> mList = new ArrayList<>();
		for(int i = 0; i < 2; i++){
			Commodity commodity = new Commodity();
			commodity.setId(i + "");
			commodity.setName("苹果台式机 " + i);
			commodity.setPeriods("(第" + i +"期)");
			// The remaining count (0 to 99) and the total (0 to 89) are drawn independently, so
			// they are not kept consistent with each other.
			int remainNum = new Random().nextInt(100);
			commodity.setRemainNum("剩余" + remainNum +"人次");
			commodity.setTimes("购买"+ i +"次");
			// Unlike getPaymentList, shopNumber equals the index here, giving 0 and 1.
			int shopNumber = i ;
			commodity.setShopNumber(shopNumber);
			int totalNum = new Random().nextInt(90);
			commodity.setTotalNum(totalNum + "");
			mList.add(commodity);
		}
		
		return mList;
	}
	
	public static ArrayList<PurchaseHistory> getHistoies(){
		ArrayList<PurchaseHistory> mList = new ArrayList<>();
		for(int i = 0; i < 15; i++){
			PurchaseHistory bean = new PurchaseHistory();
			// The purchase count is random from 0 to 29, and each entry gets its own User whose
			// nickname carries the index.
			int purchased_count = new Random().nextInt(30);// 购买次数
			bean.setPurchased_count(purchased_count);
			bean.setPurchased_time("2015-06-06 15:25");
			
			User user = new User();
			user.setNickname("小明明" + i);
			bean.setUser(user);
			
			mList.add(bean);
		}
		
		return mList;
	}
	
	public static ArrayList<Share> getShares(){
		ArrayList<Share> mList = new ArrayList<>();
		for(int i = 0; i < 15; i++){
			Share share = new Share();
			share.setId(i + "");
			share.setText("评价啦评价啦，好评啦好评啦！");
			User user = new User();
			user.setNickname("姓名" + i);
			share.setUser(user);
			share.setTime("2015-06-06 14:20:59");
			mList.add(share);
		}
		
		return mList;
	}

	public static ArrayList<Commodity> getCommodities(){
		ArrayList<Commodity> mList = new ArrayList<>();
		for(int i = 0; i < 10; i++){
			Commodity commodity = new Commodity();
			commodity.setId(i + "");
			commodity.setName("佳能(canon)EOS单反套机" + i);
			commodity.setPeriods("第" + i + "期");
			// Each count is the index plus a random value from 0 to 99, so for index 9 each falls
			// between 9 and 108.
			int invol = i + new Random().nextInt(100);// 已参与人数
			int total = i + new Random().nextInt(100);// 总需要人数
			commodity.setInvolvedNum(invol + "");
			commodity.setTotalNum(total + "");
			// Remaining is total minus involved, clamped at zero. For example, involved 43 and
			// total 73 give "30", while involved 80 and total 73 give "0".
			if(total - invol > 0){
				commodity.setRemainNum((total - invol) + "");
			}else{
				commodity.setRemainNum("0");
			}
			mList.add(commodity);
		}
		
		return mList;
	}
}
