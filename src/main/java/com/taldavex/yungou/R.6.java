package com.taldavex.yungou;

/**R文件*/
public final class R {


	public static final class layout {
		public static final int activity_about = 0x7f030000;

		public static final int activity_base_ui = 0x7f030001;

		public static final int activity_browser = 0x7f030002;
		//引导页
		public static final int activity_guide = 0x7f030003;

		public static final int activity_home = 0x7f030004;

		public static final int activity_image_gallery = 0x7f030005;

		public static final int activity_location = 0x7f030006;

		public static final int activity_main = 0x7f030007;
		/**
		 * 个人信息修改页面
		 */
		public static final int activity_mineinfo_main = 0x7f030008;

		public static final int activity_red_main = 0x7f030009;

		public static final int activity_regist = 0x7f03000a;

		public static final int activity_search_history_footer = 0x7f03000b;

		public static final int activity_sharecomm_main = 0x7f03000c;

		public static final int activity_sing1_main = 0x7f03000d;

		public static final int activity_sing_main = 0x7f03000e;

		public static final int activity_singpay_main = 0x7f03000f;

		public static final int activity_wishdetail_main = 0x7f030010;

		public static final int activity_wishgoods_main = 0x7f030011;

		public static final int activity_wishpage_main = 0x7f030012;

		public static final int activity_wishpay_main = 0x7f030013;

		public static final int activity_wishrank_main = 0x7f030014;

		public static final int activity_wishsearch_main = 0x7f030015;

		public static final int activity_wishtrends_main = 0x7f030016;

		public static final int activity_wishwall_main = 0x7f030017;

		public static final int activity_wxpay_result = 0x7f030018;
		/**
		 * 地址管理界面列表项
		 */
		public static final int address_item = 0x7f030019;

		public static final int base_xsp_dialog_005_progress_with_text = 0x7f03001a;

		public static final int bill_detail = 0x7f03001b;
		/** 扫描二维码界面*/
		public static final int capture = 0x7f03001c;
		/** 修改昵称弹窗*/
		public static final int change_nickname = 0x7f03001d;

		public static final int change_password = 0x7f03001e;

		public static final int cloud_all_item = 0x7f03001f;

		public static final int cloud_orders = 0x7f030020;

		public static final int cloud_orders_all = 0x7f030021;

		public static final int cloud_orders_announced = 0x7f030022;

		public static final int cloud_orders_going = 0x7f030023;

		public static final int cloud_orders_won = 0x7f030024;

		public static final int collection_incomming_record_item = 0x7f030025;

		public static final int collection_record = 0x7f030026;

		public static final int collection_record_item = 0x7f030027;

		public static final int collection_record_item2 = 0x7f030028;

		public static final int community_detail = 0x7f030029;

		public static final int computation = 0x7f03002a;
		/** 计算结果的View,computation的子view */
		public static final int computation_item = 0x7f03002b;

		public static final int consume_detail = 0x7f03002c;

		public static final int consume_detail_item = 0x7f03002d;

		public static final int consume_payment = 0x7f03002e;

		public static final int detail_graphic = 0x7f03002f;

		public static final int dialog_alert = 0x7f030030;
		/** 地址选择页面*/
		public static final int dialog_area_select = 0x7f030031;
		//弹窗删除确认
		public static final int dialog_delete = 0x7f030032;

		public static final int dialog_edittext = 0x7f030033;

		public static final int dialog_item = 0x7f030034;

		public static final int dialog_items = 0x7f030035;

		public static final int dialog_ok = 0x7f030036;

		public static final int dialog_select_date = 0x7f030037;

		public static final int dialog_sigwhel_select = 0x7f030038;

		public static final int ease_activity_baidumap = 0x7f030039;

		public static final int ease_activity_show_big_image = 0x7f03003a;

		public static final int ease_activity_show_file = 0x7f03003b;

		public static final int ease_alert_dialog = 0x7f03003c;

		public static final int ease_chat_menu_item = 0x7f03003d;

		public static final int ease_chat_message_list = 0x7f03003e;

		public static final int ease_commom_back_btn = 0x7f03003f;

		public static final int ease_conversation_item = 0x7f030040;

		public static final int ease_emojicon = 0x7f030041;

		public static final int ease_expression_gridview = 0x7f030042;

		public static final int ease_fragment_chat = 0x7f030043;

		public static final int ease_fragment_contact_list = 0x7f030044;

		public static final int ease_fragment_conversation_list = 0x7f030045;

		public static final int ease_fragment_group_list = 0x7f030046;

		public static final int ease_layout_chat_primary_menu = 0x7f030047;

		public static final int ease_layout_emojicon_menu = 0x7f030048;

		public static final int ease_row_big_expression = 0x7f030049;

		public static final int ease_row_chat_history = 0x7f03004a;

		public static final int ease_row_contact = 0x7f03004b;

		public static final int ease_row_expression = 0x7f03004c;

		public static final int ease_row_received_bigexpression = 0x7f03004d;

		public static final int ease_row_received_file = 0x7f03004e;

		public static final int ease_row_received_location = 0x7f03004f;

		public static final int ease_row_received_message = 0x7f030050;

		public static final int ease_row_received_picture = 0x7f030051;

		public static final int ease_row_received_red = 0x7f030052;

		public static final int ease_row_received_video = 0x7f030053;

		public static final int ease_row_received_video_call = 0x7f030054;

		public static final int ease_row_received_voice = 0x7f030055;

		public static final int ease_row_received_voice_call = 0x7f030056;

		public static final int ease_row_sent_bigexpression = 0x7f030057;

		public static final int ease_row_sent_file = 0x7f030058;

		public static final int ease_row_sent_location = 0x7f030059;

		public static final int ease_row_sent_message = 0x7f03005a;

		public static final int ease_row_sent_picture = 0x7f03005b;

		public static final int ease_row_sent_red = 0x7f03005c;

		public static final int ease_row_sent_video = 0x7f03005d;

		public static final int ease_row_sent_video_call = 0x7f03005e;

		public static final int ease_row_sent_voice = 0x7f03005f;

		public static final int ease_row_sent_voice_call = 0x7f030060;

		public static final int ease_scroll_tab_item = 0x7f030061;

		public static final int ease_search_bar = 0x7f030062;

		public static final int ease_search_bar_refresh = 0x7f030063;

		public static final int ease_search_bar_with_padding = 0x7f030064;

		public static final int ease_showvideo_activity = 0x7f030065;

		public static final int ease_widget_chat_input_menu = 0x7f030066;

		public static final int ease_widget_chat_primary_menu = 0x7f030067;

		public static final int ease_widget_contact_list = 0x7f030068;

		public static final int ease_widget_emojicon = 0x7f030069;

		public static final int ease_widget_emojicon_tab_bar = 0x7f03006a;

		public static final int ease_widget_switch_button = 0x7f03006b;

		public static final int ease_widget_title_bar = 0x7f03006c;

		public static final int ease_widget_voice_recorder = 0x7f03006d;

		public static final int em_activity_add_contact = 0x7f03006e;

		public static final int em_activity_add_group = 0x7f03006f;

		public static final int em_activity_chat = 0x7f030070;

		public static final int em_activity_group_create = 0x7f030071;

		public static final int em_activity_group_details = 0x7f030072;

		public static final int em_activity_group_pick_contacts = 0x7f030073;

		public static final int em_activity_group_show = 0x7f030074;

		public static final int em_activity_main = 0x7f030075;

		public static final int em_activity_new_friends_msg = 0x7f030076;

		public static final int em_activity_pick_contact_no_checkbox = 0x7f030077;

		public static final int em_activity_video_call = 0x7f030078;

		public static final int em_activity_voice_call = 0x7f030079;

		public static final int em_chat_neterror_item = 0x7f03007a;

		public static final int em_choose_griditem = 0x7f03007b;

		public static final int em_contacts_header = 0x7f03007c;

		public static final int em_context_menu_for_image = 0x7f03007d;

		public static final int em_context_menu_for_location = 0x7f03007e;

		public static final int em_context_menu_for_text = 0x7f03007f;

		public static final int em_context_menu_for_video = 0x7f030080;

		public static final int em_context_menu_for_voice = 0x7f030081;

		public static final int em_image_grid_fragment = 0x7f030082;

		public static final int em_layout_loading_data = 0x7f030083;

		public static final int em_recorder_activity = 0x7f030084;

		public static final int em_row_contact_with_checkbox = 0x7f030085;

		public static final int em_row_contacts_search = 0x7f030086;

		public static final int em_row_group_search = 0x7f030087;

		public static final int em_row_groupmember = 0x7f030088;

		public static final int em_row_groupmember_show = 0x7f030089;

		public static final int em_row_groups = 0x7f03008a;

		public static final int em_row_invite_msg = 0x7f03008b;

		public static final int em_widget_contact_item = 0x7f03008c;

		public static final int fragment_all = 0x7f03008d;

		public static final int fragment_all_item = 0x7f03008e;

		public static final int fragment_all_popup = 0x7f03008f;

		public static final int fragment_all_popup_item = 0x7f030090;
		/** 购物车页面*/
		public static final int fragment_cart = 0x7f030091;
		/** 购物车列表项*/
		public static final int fragment_cart_item = 0x7f030092;

		public static final int fragment_chatsplash = 0x7f030093;

		public static final int fragment_main1 = 0x7f030094;

		public static final int fragment_main3 = 0x7f030095;

		public static final int fragment_mine = 0x7f030096;

		public static final int fragment_share_list = 0x7f030097;

		public static final int fragment_share_records = 0x7f030098;

		public static final int grid_item = 0x7f030099;

		public static final int header = 0x7f03009a;
		/**新手帮助*/
		public static final int help = 0x7f03009b;
		/**新手帮助列表项*/
		public static final int help_list_item = 0x7f03009c;

		public static final int history_period = 0x7f03009d;

		public static final int history_period_item = 0x7f03009e;

		public static final int item_wish_rank = 0x7f03009f;

		public static final int latest_detail = 0x7f0300a0;

		public static final int latest_grid_item = 0x7f0300a1;

		public static final int latest_hlist_item = 0x7f0300a2;

		public static final int latest_hlist_item2 = 0x7f0300a3;

		public static final int latest_list_item = 0x7f0300a4;

		public static final int latest_lotter_list = 0x7f0300a5;

		public static final int latest_lotter_list_item = 0x7f0300a6;

		public static final int layout_guide = 0x7f0300a7;

		public static final int lbviewpager_item = 0x7f0300a8;

		public static final int list_item = 0x7f0300a9;

		public static final int list_wish_item = 0x7f0300aa;

		public static final int list_wishpage_imgshow_item = 0x7f0300ab;

		public static final int login = 0x7f0300ac;

		public static final int main = 0x7f0300ad;

		public static final int main_footer_share = 0x7f0300ae;

		public static final int main_grid_item = 0x7f0300af;

		public static final int main_list_item = 0x7f0300b0;

		public static final int main_list_item2 = 0x7f0300b1;

		public static final int main_list_item_2 = 0x7f0300b2;

		public static final int main_wishlist_item = 0x7f0300b3;

		public static final int main_wishlist_itemnow = 0x7f0300b4;
		/**
		 * 地址管理界面
		 */
		public static final int manage_address = 0x7f0300b5;
		/** 我的界面*/
		public static final int me = 0x7f0300b6;

		public static final int merchant_orders = 0x7f0300b7;

		public static final int merchant_orders_detail = 0x7f0300b8;

		public static final int merchant_orders_item = 0x7f0300b9;

		public static final int merchant_rating = 0x7f0300ba;

		public static final int message_center = 0x7f0300bb;

		public static final int message_detail = 0x7f0300bc;

		public static final int message_detail_item = 0x7f0300bd;

		public static final int my_set_addresschoose = 0x7f0300be;

		public static final int my_set_addresschoose_listview_item = 0x7f0300bf;
		/** 设置购买地址界面*/
		public static final int my_set_buyaddress = 0x7f0300c0;
		/** 地址管理列表项*/
		public static final int myset_adress_list_item = 0x7f0300c1;

		public static final int number_update = 0x7f0300c2;

		public static final int payments = 0x7f0300c3;

		public static final int payments_item = 0x7f0300c4;

		public static final int periods_popupwindow = 0x7f0300c5;

		public static final int pop_window = 0x7f0300c6;

		public static final int pull_footer = 0x7f0300c7;

		public static final int pull_head = 0x7f0300c8;

		public static final int pull_to_refresh_header_horizontal = 0x7f0300c9;

		public static final int pull_to_refresh_header_vertical = 0x7f0300ca;

		public static final int purchase_history_list = 0x7f0300cb;

		public static final int purchase_history_list_item = 0x7f0300cc;

		public static final int recharge = 0x7f0300cd;

		public static final int recharge_detail = 0x7f0300ce;

		public static final int recharge_grid_item = 0x7f0300cf;
		/**注册界面*/
		public static final int register = 0x7f0300d0;

		public static final int row_comm_list = 0x7f0300d1;
		/**搜索界面*/
		public static final int search = 0x7f0300d2;
		/**搜索列表项*/
		public static final int search_item = 0x7f0300d3;

		public static final int section_cal_information = 0x7f0300d4;

		public static final int share = 0x7f0300d5;

		public static final int share_detail = 0x7f0300d6;

		public static final int share_img_add_item = 0x7f0300d7;

		public static final int share_list = 0x7f0300d8;

		public static final int share_list_item = 0x7f0300d9;

		public static final int share_record = 0x7f0300da;

		public static final int share_record_item = 0x7f0300db;

		public static final int shops_area_popup = 0x7f0300dc;

		public static final int shops_shop_popup = 0x7f0300dd;

		public static final int shops_shop_popup_item = 0x7f0300de;

		public static final int sing_memlist_item = 0x7f0300df;

		public static final int splash = 0x7f0300e0;

		public static final int tb_munion_aditem = 0x7f0300e1;

		public static final int tb_munion_adview = 0x7f0300e2;

		public static final int umeng_bak_at_list = 0x7f0300e3;

		public static final int umeng_bak_at_list_item = 0x7f0300e4;

		public static final int umeng_bak_platform_item_simple = 0x7f0300e5;

		public static final int umeng_bak_platform_selector_dialog = 0x7f0300e6;

		public static final int umeng_socialize_at_item = 0x7f0300e7;

		public static final int umeng_socialize_at_overlay = 0x7f0300e8;

		public static final int umeng_socialize_at_view = 0x7f0300e9;

		public static final int umeng_socialize_base_alert_dialog = 0x7f0300ea;

		public static final int umeng_socialize_base_alert_dialog_button = 0x7f0300eb;

		public static final int umeng_socialize_bind_select_dialog = 0x7f0300ec;

		public static final int umeng_socialize_composer_header = 0x7f0300ed;

		public static final int umeng_socialize_failed_load_page = 0x7f0300ee;

		public static final int umeng_socialize_full_alert_dialog = 0x7f0300ef;

		public static final int umeng_socialize_full_alert_dialog_item = 0x7f0300f0;

		public static final int umeng_socialize_full_curtain = 0x7f0300f1;

		public static final int umeng_socialize_oauth_dialog = 0x7f0300f2;

		public static final int umeng_socialize_post_share = 0x7f0300f3;

		public static final int umeng_socialize_shareboard_item = 0x7f0300f4;

		public static final int umeng_socialize_simple_spinner_item = 0x7f0300f5;

		public static final int umeng_socialize_titile_bar = 0x7f0300f6;

		public static final int unshare_record_item = 0x7f0300f7;
		/** 修改密码弹窗*/
		public static final int update_password = 0x7f0300f8;

		public static final int viewpager_item = 0x7f0300f9;

		public static final int wishlist_goodswish_item = 0x7f0300fa;

		public static final int wishlist_item_big = 0x7f0300fb;

		public static final int wishlist_item_goodsrank = 0x7f0300fc;

		public static final int wishlist_item_pageallgoods = 0x7f0300fd;

		public static final int wishlist_item_pagegoods = 0x7f0300fe;

		public static final int wishlist_item_small = 0x7f0300ff;

		public static final int wishlist_item_trend1 = 0x7f030100;

		public static final int wishlist_item_trend2 = 0x7f030101;

		public static final int wishlist_item_wall = 0x7f030102;

		public static final int wishmine_img_add_item = 0x7f030103;

		public static final int withdrawal_list = 0x7f030104;

		public static final int withdrawal_list_item = 0x7f030105;

		public static final int withdrawals = 0x7f030106;
	}

	public static final class menu {
		public static final int em_context_contact_list = 0x7f0c0000;

		public static final int em_context_tab_contact = 0x7f0c0001;

		public static final int em_delete_contact = 0x7f0c0002;

		public static final int em_delete_message = 0x7f0c0003;

		public static final int em_remove_from_blacklist = 0x7f0c0004;

	}

	/** 声音*/
	public static final class raw {
		/** 提示音*/
		public static final int beep = 0x7f050000;

		public static final int em_outgoing = 0x7f050001;
	}
	/**资源ID*/
	public static final class id {
		public static final int wishdetail_content = 0x7f0a009f;
		public static final int wishdetail_date = 0x7f0a00a0;
		public static final int wishdetail_good_img = 0x7f0a00a3;
		public static final int wishdetail_goods = 0x7f0a00a2;
		public static final int wishdetail_goods_arrow = 0x7f0a00b2;
		public static final int wishdetail_goods_name = 0x7f0a00a4;
		public static final int wishdetail_head = 0x7f0a009a;
		public static final int wishdetail_name = 0x7f0a009b;
		public static final int wishdetail_sex = 0x7f0a009e;
		public static final int wishdetail_talk_et = 0x7f0a00a1;
		public static final int wishdetail_total = 0x7f0a009c;
		public static final int wishdetail_vip = 0x7f0a009d;
		public static final int wishdetail_wish_butn = 0x7f0a00b3;
		public static final int wishgr_content = 0x7f0a036b;
		public static final int wishgr_goods_image = 0x7f0a0372;
		public static final int wishgr_hot = 0x7f0a036d;
		public static final int wishgr_image = 0x7f0a0367;
		public static final int wishgr_mid_ll = 0x7f0a0368;
		public static final int wishgr_name = 0x7f0a0369;
		public static final int wishgr_ratio = 0x7f0a036e;
		public static final int wishgr_remark = 0x7f0a0370;
		public static final int wishgr_send = 0x7f0a0371;
		public static final int wishgr_sex = 0x7f0a036a;
		public static final int wishgr_title = 0x7f0a036f;
		public static final int wishgr_vip = 0x7f0a036c;
		public static final int wishgtc_send = 0x7f0a00d5;
		public static final int wishmine_imgs_rv = 0x7f0a0052;
		public static final int wishmine_video_tv = 0x7f0a0054;
		public static final int wishpage_address_tv = 0x7f0a00c7;
		public static final int wishpage_age_tv = 0x7f0a00c0;
		public static final int wishpage_alllist = 0x7f0a00cc;
		public static final int wishpage_birthday_tv = 0x7f0a00c1;
		public static final int wishpage_blood_tv = 0x7f0a00c2;
		public static final int wishpage_head = 0x7f0a00b9;
		public static final int wishpage_height_tv = 0x7f0a00c5;
		public static final int wishpage_imgs_rv = 0x7f0a00c9;
		public static final int wishpage_list = 0x7f0a00cb;
		public static final int wishpage_name = 0x7f0a00bd;
		public static final int wishpage_name_tv = 0x7f0a00be;
		public static final int wishpage_rank = 0x7f0a00b8;
		public static final int wishpage_recruit_butn = 0x7f0a00dc;
		public static final int wishpage_scroll = 0x7f0a00b5;
		public static final int wishpage_sex = 0x7f0a00bb;
		public static final int wishpage_sex_tv = 0x7f0a00bf;
		public static final int wishpage_signature = 0x7f0a00bc;
		public static final int wishpage_signature_tv = 0x7f0a00c8;
		public static final int wishpage_star_tv = 0x7f0a00c4;
		public static final int wishpage_total = 0x7f0a00b7;
		public static final int wishpage_tv1 = 0x7f0a00b6;
		public static final int wishpage_video_tv = 0x7f0a00ca;
		public static final int wishpage_vip = 0x7f0a00ba;
		public static final int wishpage_weight_tv = 0x7f0a00c6;
		public static final int wishpage_wishgood_del = 0x7f0a00ce;
		public static final int wishpage_wishgood_finish = 0x7f0a00cd;
		public static final int wishpage_wishgoods_hot = 0x7f0a00d3;
		public static final int wishpage_wishgoods_hotnew = 0x7f0a00da;
		public static final int wishpage_wishgoods_image = 0x7f0a00d0;
		public static final int wishpage_wishgoods_imagenew = 0x7f0a00d7;
		public static final int wishpage_wishgoods_ll = 0x7f0a00cf;
		public static final int wishpage_wishgoods_llnew = 0x7f0a00d6;
		public static final int wishpage_wishgoods_name = 0x7f0a00d1;
		public static final int wishpage_wishgoods_namenew = 0x7f0a00d8;
		public static final int wishpage_wishgoods_ratio = 0x7f0a00d4;
		public static final int wishpage_wishgoods_rationew = 0x7f0a00db;
		public static final int wishpage_wishgoods_remark = 0x7f0a00d2;
		public static final int wishpage_wishgoods_remarknew = 0x7f0a00d9;
		public static final int wishpage_zodiac_tv = 0x7f0a00c3;
		public static final int wishpay_chart_butn = 0x7f0a0098;
		public static final int wishpay_goods_image = 0x7f0a008f;
		public static final int wishpay_goods_name = 0x7f0a0090;
		public static final int wishpay_goods_note = 0x7f0a0097;
		public static final int wishpay_goods_rl = 0x7f0a008e;
		public static final int wishpay_goods_total = 0x7f0a0096;
		public static final int wishpay_image = 0x7f0a00de;
		public static final int wishpay_image_vip = 0x7f0a00df;
		public static final int wishpay_pay_butn = 0x7f0a0099;
		public static final int wishpay_user_wish = 0x7f0a00e1;
		public static final int wishpay_username = 0x7f0a00e0;
		public static final int wishrank_god_list = 0x7f0a00e7;
		public static final int wishrank_goddess_list = 0x7f0a00e6;
		public static final int wishrank_title_god = 0x7f0a00e3;
		public static final int wishrank_title_goddess = 0x7f0a00e2;
		public static final int wishrank_title_goddessl = 0x7f0a00e4;
		public static final int wishrank_title_godl = 0x7f0a00e5;
		public static final int wishtrends_list = 0x7f0a00f2;
		public static final int wishwall_image = 0x7f0a00f3;
		public static final int wishwall_item_all = 0x7f0a0385;
		public static final int wishwall_item_image = 0x7f0a0381;
		public static final int wishwall_item_mid_ll = 0x7f0a0382;
		public static final int wishwall_item_name = 0x7f0a0383;
		public static final int wishwall_item_time = 0x7f0a0384;
		public static final int wishwall_list = 0x7f0a00f7;
		public static final int wishwall_name = 0x7f0a00f5;
		public static final int wishwall_remark = 0x7f0a00f6;
		public static final int zhengzaijiazai_text = 0x7f0a028f;

		public static final int wv_browser = 0x7f0a0026;
		public static final int year = 0x7f0a015c;
		public static final int withdrawal = 0x7f0a0386;
		public static final int zx_balance = 0x7f0a0240;
		public static final int zs_balance = 0x7f0a0242;

	}

}
