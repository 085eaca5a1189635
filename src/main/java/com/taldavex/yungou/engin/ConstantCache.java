package com.taldavex.yungou.engin;

import java.util.ArrayList;

import android.content.Context;

import com.taldavex.yungou.bean.Commodity2;

/**
 * 全局常量与购物车缓存
 */
public class ConstantCache {
	/** 1: 四个标签的 MenuActivity, 2: 五个标签的 HomeActivity */
	public static int app_version = 2;

	/** 注册成功的用户名, 登录页预填 */
	public static String Register_UserName;

	/** 购物车(内存) */
	public static ArrayList<Commodity2> goodsPurList = new ArrayList<Commodity2>();

	private static final String CART_PREFER = "goodscart";
	private static final String CART_KEY = "goodspurlist";

	@SuppressWarnings("unchecked")
	public static ArrayList<Commodity2> getGoodsPurList(Context context) {
		return MySharepreference.getPrefer(context, CART_PREFER).getObject(CART_KEY, ArrayList.class);
	}

	/** 保存购物车; 内存中的列表是一份拷贝, 不与参数同一对象 */
	public static void setGoodsPurList(Context context, ArrayList<Commodity2> list) {
		MySharepreference.getPrefer(context, CART_PREFER).setObject(CART_KEY, list);
		if (list != goodsPurList) {
			goodsPurList = list == null ? new ArrayList<Commodity2>() : new ArrayList<Commodity2>(list);
		}
	}

	public static void clearGoodsPurList(Context context) {
		MySharepreference.getPrefer(context, CART_PREFER).setObject(CART_KEY, null);
		if (goodsPurList != null)
			goodsPurList.clear();
	}

	/** 接口路径 (接在 "<host>/?api" 之后) */
	public static String HX_Contacts = "/hxmob/contacts";
	public static String HX_MyGroupList = "/hxmob/mygrouplist";
	public static String HX_MyGroupDetail = "/hxmob/mygroupdetail";
	public static String HX_DelGroup = "/hxmob/delgroup";
	public static String HX_Hongbao = "/hxmob/hongbao";
	public static String HX_Searchfriends = "/hxmob/searchfriends";
	public static String HX_Searchhxgroup = "/hxmob/searchhxgroup";
	public static String Pay_Shoppayinfo = "/information/shoppayinfo";
	public static String Sing_Page = "/sing/page";
	public static String Wish_Userinfo = "/wish/userinfo";
	public static String Wish_SetMine = "/wish/setmine";
	public static String Wish_Addimg = "/wish/addimg";
	public static String Wish_Delimg = "/wish/delimg";
	public static String Wish_Detail = "/wish/detail";
	public static String Wish_DetailBFB = "/wish/detailbfb";
	public static String Wish_PayShops = "/wish/payshops";
	public static String Wish_PayShops_BFB = "/wish/payshopsbfb";
	public static String Wish_Praise = "/wish/praise";
	public static String Wish_Rank = "/wish/rank";
	public static String Wish_Trends = "/wish/trends";
	public static String Wish_Wall = "/wish/wall";
	public static String Wish_WallBFB = "/wish/wallbfb";
	public static String Wish_WishGoods = "/wish/wishgoods";
	public static String Wish_Page = "/wish/page";
	public static String Wish_DelGoods = "/wish/delgoods";
}
