/*
 * Holds the server address, request paths starting with "/?api/", ordering keys, paging values and
 * result codes for the app's network layer. joinParam turns a map of parameters into a
 * "key=value&key=value" query string. DEF_NETWORK_CODE groups local error codes with the HTTP
 * status codes the app checks.
 */
package com.taldavex.yungou.http;

import java.util.Iterator;
import java.util.Map;

public class URLConstant {

	/**
	 * Base address. Each path below begins with "/" and is meant to follow a base address such as
	 * this one.
	 */
	public static final String IP_URL = "http://www.mall.example";

	/** 轮播图请求地址 */
	public static final String CAROUSEL_URL = "/?api/information/sendimg";

	/** 首页最新请求地址 */
	public static final String LATST_URL = "/?api/information/lastment/";

	/** 首页最新揭晓请求地址 */
	public static final String LATST_LOTTERY_URL = "/?api/information/lastlottery/";

	/** 用户注册请求地址 */
	public static final String REGISTER_URL = "/?api/userlogin/userregister";

	/** 用户修改密码请求地址 */
	public static final String UPDATE_URL = "/?api/userlogin/changepwd";

	/** 用户修改昵称请求地址 */
	public static final String UPDATE_NICK_URL = "/?api/userlogin/updateuserinfo";

	/** 用户登录请求地址 */
	public static final String LOGIN_URL = "/?api/userlogin/login";

	/** 我的请求地址 */
	public static final String MINE_URL = "/?api/userlogin/getuserinfo/";

	/** 我的余额请求地址 */
	public static final String REMAIN_URL = "/?api/information/account_blance/";

	/** 用户地址请求地址 */
	public static final String ADDRESS_LIST_URL = "/?api/information/putdata";

	/** 地址管理请求地址 */
	public static final String EDIT_ADDRESS_URL = "/?api/manage/mangeaddress";

	/** 增加地址请求地址 */
	public static final String ADD_ADDRESS_URL = "/?api/manage/addaddress";

	/** 删除地址请求地址 */
	public static final String DELETE_ADDRESS_URL = "/?api/manage/deladdress/";

	/** 分类请求地址 */
	public static final String CATERGRY_URL = "/?api/information/shopcategory";

	/** 热门列表请求地址 */
	public static final String HOT_RECOMMENT_URL = "/?api/information/hotshoplist/";
	/** 全部列表请求地址 */
	public static final String LIST_URL = "/?api/information/shoplist/";
	/** 新品列表请求地址 */
	public static final String NEW_LIST_URL = "/?api/information/newshoplist/";


	/** 商品列表请求地址 */
	public static final String GOOD_LIST_URL = "/?api/information/category_goodlist";

	/** 商品详情请求地址 */
	public static final String DETAIL_URL = "/?api/information/shop_detail/";

	/** 往期揭晓请求地址 */
	public static final String PERIOD_URL = "/?api/information/periods_num/";

	/** 图文详情请求地址 */
	public static final String GRAPHIC_URL = "/?api/information/getimagedetail/";

	/** 计算详情请求地址 */
	public static final String CALCULATION_URL = "/?api/information/winning_data/";

	/** 查看用户购买记录请求地址 */
	public static final String HISTORY_URL = "/?api/information/buy_record/";

	/** 提币请求地址 */
	public static final String WITHDRAWAL_URL = "/?api/information/applaycash";

	/** 查看提币历史记录请求地址 */
	public static final String WITHDRAWAL_LIST_URL = "/?api/information/cash_record/";

	/** 查看晒单列表请求地址 */
	public static final String SHARE_LIST_URL = "/?api/information/show_order_form/";

	/** 查看晒单详情地址 */
	public static final String SHARE_DETAIL_URL = "/?api/information/show_charge_detail/";

	/** 商品评价请求地址 */
	public static final String COMM_LIST_URL = "/?api/information/show_commnet/";

	/** 商品中奖者评论请求地址 */
	public static final String COMM_ORDERCOMM = "/?api/information/order_comment";

	/** 查看js配置地址 */
	public static final String HATTP_URL = "/?api/information/hattp_detail/";

	/** 提交崩溃请求地址 */
	public static final String CRASH_REPORT = "/?/api/information/androiddead/";

	/** 查看帮助信息请求地址 */
	public static final String HELP_LIST_URL = "/?api/information/help";

	/** 查看盛付通支付请求地址 */
	public static final String PAY_Sing_URL = "/?api/information/aixing_pay";

	/** 查看晒单记录请求地址 */
	public static final String SHARE_RECORD_URL = "/?api/information/get_member_shaidanlist/";

	/** 查看未晒单记录请求地址 */
	public static final String UNSHARE_RECORD_URL = "/?api/information/get_member_shaidannone/";

	/** 获取头像地址 */
	public static final String AVATAR_URL = "/?api/userlogin/updateimage";

	/** 增加购物车地址 */
	public static final String ADD_CART_URL = "/?api/information/addshopcart";

	/** 查看购物车列表地址 */
	public static final String CART_LIST_URL = "/?api/information/showshopcart/";

	/** 删除购物车列表地址 */
	public static final String DELETE_CART_URL = "/?api/information/delshopcart";

	//商家订单
	public static final String MERCHANT_ORDERS_URL = "/?api/information/merchantshop/";
	/**
	 * Merchant order detail.
	 */
	public static final String MERCHANT_ORDERS_DETAIL_URL = "/?api/information/business_order_detail/";
	//应收款明细列表
	public static final String MERCHANT_IN_HISTORY_URL = "/?api/information/receivable_money/";
	//商家评分
	public static final String MERCHANT_RATING_URL = "/?api/information/shopscore";
	//商家支付
	public static final String MERCHANT_PAYMENT_URL = "/?api/information/shoppayfee";
	/**
	 * Merchant category list.
	 */
	public static final String MERCHANT_CATEGORY_LIST_URL = "/?api/manage/category_list";
	/**
	 * Red-envelope payment fee.
	 */
	public static final String PAY_HXRED_URL = "/?api/userlogin/hongbaopayfee";
	/**
	 * Creates a group on the chat side of the user-login API.
	 */
	public static final String HX_GROUPCREATE_URL = "/?api/userlogin/addhxgroup";
	
	/**
	 * Values for an ordering choice, used as they stand.
	 */
	public static final  String ORDERBY_LPT="lpt";
	public static final  String ORDERBY_PC="pc";


	/** 消息列表获取 */
	public static final String MESSAGE_LIST_URL = "/?api/manage/messagecenter/";

	/** 消息删除 */
	public static final String MESSAGE_DELETE_URL = "/?api/manage/delmessagecenter";

	/** 用购买记录获取 */
	public static final String MERCHANT_CONSUME_HISTORY_URL = "/?api/information/merchantconsume/";
	
	/**支付流程详情**/
	public static final String PAY_DATILE_URL = "/?api/information/paydetaile";
	
	/**红包，奥斯币充值流程详情**/
	public static final String RECHARGE_DATILE_URL = "/?api/information/rechargedetail";
	/**充值**/
	public static final String RCHARGE_URL = "/?api/information/pay";
	
	/**支付**/
	public static final String PAY_URL = "/?api/information/shop_pay";
	/**许一个心愿商品支付**/
	public static final String PAY_WISH_URL = "/?api/information/wish_myshop_pay";
	
	/**
	 * Paging values: 15 items per page, with page index 1 as the starting page.
	 */
	public static final int PAGE_SIZE = 15;
	public static final int PAGE_INDEX = 1;
	
	/**
	 * Appends each entry to the caller's buffer and returns that same buffer, so calls can be
	 * chained. Keys and values are appended exactly as given, with no URL-encoding. The order is
	 * whatever the map's iterator yields.
	 */
	public static StringBuffer joinParam(Map<String, String> param,
			StringBuffer sb) {
		Iterator<Map.Entry<String, String>> iter = param.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
			// For example, {page=1, size=15} appended to "x?" gives "x?page=1&size=15", provided
			// the map iterates in that order.
			sb.append(key).append('=').append(val);
			// "&" is written only between entries, never after the last one. An empty map leaves
			// the buffer unchanged. The caller supplies any leading "?" or "&".
			if (iter.hasNext()) {
				sb.append('&');
			}

		}
		return sb;
	}

	/**
	 * Codes 1001 and 1002 are app-defined states for no network and connection failure. They lie
	 * outside the HTTP range, so they cannot clash with the real HTTP status codes listed after
	 * them. Only constants are declared, so nothing ever needs an instance of this inner class.
	 */
	public class DEF_NETWORK_CODE {
		/** 没网络 */
		public static final int NOT_NETWORK = 1001;

		/** 连接错误 */
		public static final int CONNECTION_ERROR = 1002;

		/** 无权访问该页面 */
		public static final int FORBIDDEN = 403;

		/** RESTful 错误 */
		public static final int CONFLICT = 409;

		/** 未登录 **/
		public static final int UNAUTHORIZED = 401;

		/** 服务器暂时不让请求 **/
		public static final int EXPECTATION_FAILED = 417;

		/** 请求内容不存在 **/
		public static final int NO_CONTENT = 204;

		/** 服务器内部错误 **/
		public static final int INTERNAL_SERVER_ERROR = 500;

		/** 请求内容不存在 **/
		public static final int NOT_FOUND = 404;

		/** 连请求成功 **/
		public static final int OK = 200;

		/** 连请求成功 **/
		public static final int CREATED = 201;
	}

}
