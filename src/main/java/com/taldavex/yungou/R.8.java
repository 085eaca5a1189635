package com.taldavex.yungou;

public final class R {

	public static final class style {
		public static final int AppBaseTheme = 0x7f090015;
		public static final int ActTheme = 0x7f090016;
		public static final int AnimBottom = 0x7f090006;
		public static final int AnimFade = 0x7f090004;
		public static final int AnimFade2 = 0x7f090005;
		public static final int AnimHead = 0x7f090009;
		public static final int AnimTop = 0x7f090007;
		public static final int AnimTop2 = 0x7f090008;
		public static final int Anim_style = 0x7f09000a;
		public static final int Anim_style2 = 0x7f09000b;
		public static final int AppTheme = 0x7f090000;
		public static final int HeadScale = 0x7f090012;
		public static final int MMButton = 0x7f090026;
		public static final int MMLineActionButton = 0x7f090028;
		public static final int MMLineButton = 0x7f090027;
		public static final int MyAlertDialog = 0x7f09000f;
		public static final int MyDialog = 0x7f090024;
		public static final int MyDialogStyle = 0x7f09000e;
		public static final int MyDialogStyleBottom = 0x7f090010;
		public static final int MyDialogStyleTop = 0x7f090011;
		public static final int NavPage = 0x7f090025;
		public static final int PopupWindowAnimation = 0x7f09001e;
		public static final int RatingBarSmall = 0x7f09001f;
		public static final int Theme_UMDefault = 0x7f090032;
		public static final int Theme_UMDialog = 0x7f090031;
		public static final int bottom_line_edit_text_style = 0x7f090014;
		public static final int chat_content_date_style = 0x7f090001;
		public static final int chat_text_date_style = 0x7f090003;
		public static final int chat_text_name_style = 0x7f090002;
		public static final int devide_line_eee = 0x7f090013;
		public static final int horizontal_slide = 0x7f09000c;
		public static final int myBigRatingBar = 0x7f090022;
		public static final int myMidRatingBar = 0x7f090021;
		public static final int myProgressBarStyleSmall = 0x7f09001d;
		public static final int myRatingBar = 0x7f090020;
		public static final int nornal_style = 0x7f09000d;
		public static final int progressBarHorizontal_color = 0x7f09001c;
		public static final int tab1_ll = 0x7f090018;
		public static final int tab1_ll2 = 0x7f090019;
		public static final int tab1_text = 0x7f090017;
		public static final int tab2_ll = 0x7f09001a;
		public static final int tab2_text = 0x7f09001b;
		public static final int umeng_socialize_action_bar_item_im = 0x7f09002a;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f09002b;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f090029;
		public static final int umeng_socialize_dialog_anim_fade = 0x7f09002f;
		public static final int umeng_socialize_dialog_animations = 0x7f09002e;
		public static final int umeng_socialize_divider = 0x7f090033;
		public static final int umeng_socialize_edit_padding = 0x7f090035;
		public static final int umeng_socialize_list_item = 0x7f090034;
		public static final int umeng_socialize_popup_dialog = 0x7f09002d;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f09002c;
		public static final int umeng_socialize_shareboard_animation = 0x7f090030;
		public static final int updateDialog = 0x7f090023;

	}

	public static final class styleable {
		public static final int[] CircleImageView = { 0x7f010005, 0x7f010006 };
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_width = 0;
		public static final int[] ContactItemView = { 0x7f010033, 0x7f010034 };
		public static final int ContactItemView_contactItemImage = 0;
		public static final int ContactItemView_contactItemName = 1;
		public static final int[] EaseChatExtendMenu = { 0x7f01002b };
		public static final int EaseChatExtendMenu_numColumns = 0;
		public static final int[] EaseChatMessageList = { 0x7f01001a,
				0x7f01001b, 0x7f01001c, 0x7f01001d };
		public static final int EaseChatMessageList_msgListMyBubbleBackground = 0;
		public static final int EaseChatMessageList_msgListOtherBubbleBackground = 1;
		public static final int EaseChatMessageList_msgListShowUserAvatar = 2;
		public static final int EaseChatMessageList_msgListShowUserNick = 3;
		public static final int[] EaseContactList = { 0x7f010024, 0x7f010025,
				0x7f010026, 0x7f010027, 0x7f010028 };
		public static final int EaseContactList_ctsListInitialLetterBg = 3;
		public static final int EaseContactList_ctsListInitialLetterColor = 4;
		public static final int EaseContactList_ctsListPrimaryTextColor = 0;
		public static final int EaseContactList_ctsListPrimaryTextSize = 1;
		public static final int EaseContactList_ctsListShowSiderBar = 2;
		public static final int[] EaseConversationList = { 0x7f01001e,
				0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023 };
		public static final int EaseConversationList_cvsListPrimaryTextColor = 0;
		public static final int EaseConversationList_cvsListPrimaryTextSize = 3;
		public static final int EaseConversationList_cvsListSecondaryTextColor = 1;
		public static final int EaseConversationList_cvsListSecondaryTextSize = 4;
		public static final int EaseConversationList_cvsListTimeTextColor = 2;
		public static final int EaseConversationList_cvsListTimeTextSize = 5;
		public static final int[] EaseEmojiconMenu = { 0x7f010029, 0x7f01002a };
		public static final int EaseEmojiconMenu_bigEmojiconRows = 0;
		public static final int EaseEmojiconMenu_emojiconColumns = 1;
		public static final int[] EaseSwitchButton = { 0x7f010030, 0x7f010031,
				0x7f010032 };
		public static final int EaseSwitchButton_switchCloseImage = 1;
		public static final int EaseSwitchButton_switchOpenImage = 0;
		public static final int EaseSwitchButton_switchStatus = 2;
		public static final int[] EaseTitleBar = { 0x7f01002c, 0x7f01002d,
				0x7f01002e, 0x7f01002f };
		public static final int EaseTitleBar_titleBarBackground = 3;
		public static final int EaseTitleBar_titleBarLeftImage = 1;
		public static final int EaseTitleBar_titleBarRightImage = 2;
		public static final int EaseTitleBar_titleBarTitle = 0;
		public static final int[] PullToRefresh = { 0x7f010007, 0x7f010008,
				0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
				0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
				0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
				0x7f010018, 0x7f010019 };
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int[] RoundCornerImageView = { 0x7f010000, 0x7f010001,
				0x7f010002, 0x7f010003, 0x7f010004 };
		public static final int RoundCornerImageView_bg = 4;
		public static final int RoundCornerImageView_isRound = 3;
		public static final int RoundCornerImageView_radiusX = 0;
		public static final int RoundCornerImageView_radiusXY = 2;
		public static final int RoundCornerImageView_radiusY = 1;
	}
}
