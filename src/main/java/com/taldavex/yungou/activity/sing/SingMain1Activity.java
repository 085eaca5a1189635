/*
 * Shows a charity singing-contest page. It fetches one JSON payload from the Sing_Page endpoint,
 * parses it into a SingBean, and fills four areas from it: a featured person's card, a horizontal
 * image strip, a running total, and a member list. initUIs sizes nearly every view from
 * AppApplication.phowidth. getWishInfo loads data with a wait dialog on resume and on
 * pull-to-refresh. A Timer polls getWishInfoBytime every 15 seconds and updates the page without a
 * dialog. Both loaders overwrite the shared pageinfo field. isTimer pauses polling while the
 * activity is paused.
 */
package com.taldavex.yungou.activity.sing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.BaseActivity;
import com.taldavex.yungou.activity.ImageGalleryActivity;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.result.LoginResult;
import com.taldavex.yungou.bean.result.SingBean;
import com.taldavex.yungou.bean.result.SingObjBean;
import com.taldavex.yungou.bean.result.SingObjImgBean;
import com.taldavex.yungou.engin.ConstantCache;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.views.WWaitDialog;
import com.taldavex.yungou.views.adapter.SingImgshowAdapter;
import com.taldavex.yungou.views.adapter.SingMemberListApdapter;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshBase;
import com.taldavex.yungou.views.pulltorefresh.PullToRefreshScrollView;
import com.taldavex.yungou.views.recyclervutil.MTLinearLayoutManager;
import com.ypy.eventbus.EventBus;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements OnClickListener only so it can handle the featured person's icon, the one view
 * registered with it.
 */
public class SingMain1Activity extends BaseActivity implements android.view.View.OnClickListener {

    /**
     * Alias for the activity, used inside the anonymous listeners and the TimerTask, where `this`
     * would refer to the inner class.
     */
    SingMain1Activity selfActivity = this;
    private PullToRefreshScrollView wishpage_scroll;
    private TextView sing_help_tv1, sing_help_tv2, sing_help_tv3, sing_help_tv4,
            sing_help_remark;
    private TextView sing_bot_tvtotal, sing_bot_tvtotal1;
    private TextView sing_bot_tv1, sing_bot_tv2, sing_bot_tv3;
    private ImageView sing_help_iv1, sing_help_iv2, sing_list_title, sing_bot_iv;
    private TextView sing_top_tv1, sing_top_tv2, sing_top_tv3;
    private ImageView sing_help_icon, sing_help_heart, sing_top_iv;
    private RelativeLayout sing_top_rl, sing_mid_rl, sing_bot_rl,
            sing_top_rl_c1;
    private ListView sing_list;

    private LinearLayout.LayoutParams lp1, lp2, lp9, lp10;
    private RelativeLayout.LayoutParams lp3, lp4, lp5, lp6, lp7, lp8,
            lp12, lp11, lp13, lp14, lp15, lp16, lp17, lp18;

    private SingMemberListApdapter memadapter;
    private RecyclerView wishpage_imgs_rv;

    private RequestNetQueue qnq;
    private AppApplication myapplication;
    private String token;
    private LoginResult user;
    /**
     * Image URLs of the first featured entry, built by enquipImages and passed whole to the
     * gallery screen.
     */
    private String[] mImages;
    /**
     * Latest parsed response, replaced by both loaders. getWishInfo sets it to null after an
     * exception; a failed parse in getWishInfoBytime leaves the previous value.
     */
    private SingBean pageinfo;

    private WWaitDialog waitDialog;

    /**
     * Replaced with the current calendar year in LogicProcess; 2015 only holds until then.
     */
    private int cruyear = 2015;
    private EventBus eventbus;
    /**
     * True only when a user, that user's data and a non-empty token are all present. It is
     * recomputed in LogicProcess and onStart and pushed to the member adapter on every UI update.
     */
    private boolean islogin = false;

    /**
     * When true, later setUIs calls push the new image list into an existing imgadapter instead of
     * keeping the first one.
     */
    private boolean refreshImg = true;

    private Timer mTimer = null;
    private TimerTask mTimertask = null;
    /**
     * Gates the polling task. It is false from onPause until onResume and stays false after
     * onDestroy, so the timer keeps firing but does no work while the page is not in front.
     */
    private boolean isTimer = true;


    /**
     * Static, so it is shared by every instance of this activity. If it is false when onResume
     * runs, that one reload is skipped and the flag is then reset to true.
     */
    public static boolean isrefresh = true;

    private MTLinearLayoutManager mHorizontalManager;
    private SingImgshowAdapter imgadapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        super.addView(R.layout.activity_sing_main);
        super.showPageTitle(true);
        super.setPageTitle("缘购“唱响”锦州");
        super.setBackEnabled(true);
        super.setSearchEnabled(false);
        mShowPageTitle.setBackgroundResource(R.color.tab_red_dark);
        eventbus = EventBus.getDefault();
        eventbus.register(selfActivity);
        isrefresh = true;

        mTimer = new Timer();
        isTimer = true;
        initUIs();

        LogicProcess();
    }

    /**
     * Binds the views, picks text sizes from the screen width band, and gives each block a size
     * and position proportional to phowidth. That keeps the layout's proportions the same across
     * devices.
     */
    private void initUIs() {
        wishpage_scroll = (PullToRefreshScrollView) findViewById(R.id.sing_scroll);
        sing_list = (ListView) findViewById(R.id.sing_list);
        wishpage_imgs_rv = (RecyclerView) findViewById(R.id.sing_imgs_rv);
        sing_top_tv1 = (TextView) findViewById(R.id.sing_top_tv1);
        sing_top_tv2 = (TextView) findViewById(R.id.sing_top_tv2);
        sing_top_tv3 = (TextView) findViewById(R.id.sing_top_tv3);
        sing_help_tv1 = (TextView) findViewById(R.id.sing_help_tv1);
        sing_help_tv2 = (TextView) findViewById(R.id.sing_help_tv2);
        sing_help_tv3 = (TextView) findViewById(R.id.sing_help_tv3);
        sing_help_tv4 = (TextView) findViewById(R.id.sing_help_tv4);
        sing_bot_tvtotal = (TextView) findViewById(R.id.sing_bot_tvtotal);
        sing_bot_tv1 = (TextView) findViewById(R.id.sing_bot_tv1);
        sing_bot_tv2 = (TextView) findViewById(R.id.sing_bot_tv2);
        sing_bot_tv3 = (TextView) findViewById(R.id.sing_bot_tv3);
        sing_help_remark = (TextView) findViewById(R.id.sing_help_remark);
        sing_bot_tvtotal1 = (TextView) findViewById(R.id.sing_bot_tvtotal1);
        sing_help_iv1 = (ImageView) findViewById(R.id.sing_help_iv1);
        sing_help_iv2 = (ImageView) findViewById(R.id.sing_help_iv2);
        sing_list_title = (ImageView) findViewById(R.id.sing_list_title);
        sing_bot_iv = (ImageView) findViewById(R.id.sing_bot_iv);
        sing_help_icon = (ImageView) findViewById(R.id.sing_help_icon);
        sing_help_icon.setOnClickListener(selfActivity);
        sing_help_heart = (ImageView) findViewById(R.id.sing_help_heart);

        sing_top_rl = (RelativeLayout) findViewById(R.id.sing_top_rl);
        sing_top_rl_c1 = (RelativeLayout) findViewById(R.id.sing_top_rl_c1);
        sing_mid_rl = (RelativeLayout) findViewById(R.id.sing_mid_rl);
        sing_bot_rl = (RelativeLayout) findViewById(R.id.sing_bot_rl);

        // Bands are checked from narrowest up. A 720 px screen fails the first test and lands in
        // the second band, giving 13/16/15/32 sp. Widths above 1440 set only the three top texts
        // and leave the rest at their layout sizes.
        if (480 >= AppApplication.phowidth) {
            sing_top_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            sing_top_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            sing_top_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            sing_help_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            sing_help_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            sing_help_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            sing_help_tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            sing_bot_tvtotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            sing_bot_tvtotal1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        } else if (720 >= AppApplication.phowidth) {
            sing_top_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            sing_top_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            sing_top_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            sing_help_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            sing_help_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            sing_help_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            sing_help_tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            sing_bot_tvtotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            sing_bot_tvtotal1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        } else if (1080 >= AppApplication.phowidth) {
            sing_top_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            sing_top_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            sing_top_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            sing_help_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            sing_help_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            sing_help_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            sing_help_tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            sing_bot_tvtotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            sing_bot_tvtotal1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        } else if (1440 >= AppApplication.phowidth) {
            sing_top_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            sing_top_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            sing_top_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            sing_help_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            sing_help_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            sing_help_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            sing_help_tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            sing_bot_tvtotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
            sing_bot_tvtotal1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
        } else {
            sing_top_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            sing_top_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            sing_top_tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }

        // Keeps the embedded list from taking focus away from the surrounding pull-to-refresh
        // scroll view.
        sing_list.setFocusable(false);

        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Image strip height is a quarter of the width; on a 1080 px screen it is 270 px.
        lpimg.height = AppApplication.phowidth / 4;
        wishpage_imgs_rv.setLayoutParams(lpimg);

        mHorizontalManager = new MTLinearLayoutManager(selfActivity);
        mHorizontalManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHorizontalManager.setMilliSecondPerInch(1000f);
        // Stops the RecyclerView from saving and restoring its own state, such as scroll position,
        // across recreation.
        wishpage_imgs_rv.setSaveEnabled(false);
        wishpage_imgs_rv.setLayoutManager(mHorizontalManager);

        lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Multiplying before dividing keeps integer precision. For 1080 px: 1080*12 = 12960, and
        // 12960/17 = 762 px tall.
        lp1.height = AppApplication.phowidth * 12 / 17;
        sing_top_rl.setLayoutParams(lp1);


        lp3 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Bottom strip of the top block; 1080*3/14 = 231 px. ALIGN_PARENT_BOTTOM pins it to the
        // lower edge of sing_top_rl.
        lp3.height = AppApplication.phowidth * 3 / 14;
        lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sing_top_rl_c1.setLayoutParams(lp3);

        sing_top_tv1.setText("缘购");
        sing_top_tv2.setText("“唱响”锦州 -让爱心与您同行");
        sing_top_tv3.setText("    本比赛是由示范商贸集团旗下“缘购网”独家冠名的大型公益类活动。每名参赛者都有着一份对爱心公益事业的期盼与梦想。让我们来共同见证她们的精彩表演，来帮她们完成一份小小的心愿，同时也为爱心公益事业尽一份力量。");

        lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The middle block uses the same 5/17 ratio that getTotalHeightofListView uses per list
        // row; for 1080 px this is 317 px.
        lp2.height = AppApplication.phowidth * 5 / 17;
        lp2.setMargins(5, 0, 5, 0);
        sing_mid_rl.setLayoutParams(lp2);


        lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Left background image spans 10/17 of the width (635 px at 1080) and the full height of
        // the middle block.
        lp4.width = AppApplication.phowidth * 10 / 17;
        lp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        sing_help_iv1.setLayoutParams(lp4);

        lp5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Right image is 44/65 wide by 16/85 tall (731 x 203 px at 1080), pinned to the
        // bottom-right corner. It overlaps the left image, and tv4 is laid over it further down.
        lp5.width = AppApplication.phowidth * 44 / 65;
        lp5.height = AppApplication.phowidth * 16 / 85;
        lp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sing_help_iv2.setLayoutParams(lp5);

        // Heart icon sits right of the left image, 2/25 of the width wide, with a left gap of
        // width/36 (30 px at 1080).
        lp16 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp16.width = AppApplication.phowidth * 2 / 25;
        lp16.addRule(RelativeLayout.RIGHT_OF, R.id.sing_help_iv1);
        lp16.setMargins(AppApplication.phowidth * 1 / 36, 5, 0, 0);
        sing_help_heart.setLayoutParams(lp16);

        // The "current help recipient" label follows the heart on the same row.
        lp17 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp17.addRule(RelativeLayout.RIGHT_OF, R.id.sing_help_heart);
        lp17.setMargins(AppApplication.phowidth * 1 / 30, 10, 0, 0);
        sing_help_tv3.setLayoutParams(lp17);
        sing_help_tv3.setText("本期帮扶对象");


        // Name line; its right edge aligns with the left image, and the left margin of 5/16 width
        // (337 px at 1080) pushes it clear of the round icon.
        lp6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp6.width = AppApplication.phowidth * 23 / 85;
        lp6.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp6.addRule(RelativeLayout.ALIGN_RIGHT, R.id.sing_help_iv1);
        lp6.setMargins(AppApplication.phowidth * 5 / 16, AppApplication.phowidth / 55, 0, 0);
        sing_help_tv1.setLayoutParams(lp6);

        // Age line stacks directly below the name line and shares its left and right edges, so the
        // two stay aligned whatever the width.
        lp7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp7.width = AppApplication.phowidth * 23 / 85;
        lp7.addRule(RelativeLayout.BELOW, R.id.sing_help_tv1);
        lp7.addRule(RelativeLayout.ALIGN_RIGHT, R.id.sing_help_iv1);
        lp7.addRule(RelativeLayout.ALIGN_LEFT, R.id.sing_help_tv1);
        lp7.setMargins(0, 0, 0, 0);
        sing_help_tv2.setLayoutParams(lp7);


        // Square icon, 6/22 of the width on each side (294 px at 1080), centred vertically on the
        // left. It is the click target that opens the featured person's detail page.
        lp15 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp15.width = AppApplication.phowidth * 6 / 22;
        lp15.height = AppApplication.phowidth * 6 / 22;
        lp15.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp15.addRule(RelativeLayout.CENTER_VERTICAL);
        lp15.setMargins(7, 0, 0, 0);
        sing_help_icon.setLayoutParams(lp15);


        // Wish description text is bounded by the right image's left and top edges and the
        // parent's bottom-right corner, so it fills the area over that image, inset by width/25
        // from its top.
        lp8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp8.addRule(RelativeLayout.ALIGN_LEFT, R.id.sing_help_iv2);
        lp8.addRule(RelativeLayout.ALIGN_TOP, R.id.sing_help_iv2);
        lp8.setMargins(8, AppApplication.phowidth / 25, 8, 5);
        sing_help_tv4.setLayoutParams(lp8);


        // List header image; 1080/18 = 60 px tall with width/70 side margins.
        lp9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp9.height = AppApplication.phowidth / 18;
        lp9.setMargins(AppApplication.phowidth / 70, 5, AppApplication.phowidth / 70, 0);
        sing_list_title.setLayoutParams(lp9);


        // Bottom block for the total and the three info texts; 1080*6/7 = 925 px tall.
        lp10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp10.height = AppApplication.phowidth * 6 / 7;
        sing_bot_rl.setLayoutParams(lp10);

        // The total amount is right-aligned in a box 10/21 of the width wide, inset width/24 from
        // the right.
        lp11 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp11.width = AppApplication.phowidth * 10 / 21;
        lp11.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp11.setMargins(0, AppApplication.phowidth / 50, AppApplication.phowidth / 24, 0);
        sing_bot_tvtotal.setLayoutParams(lp11);

        // The currency sign is placed by a right margin of 5/11 width (490 px at 1080), which sits
        // just left of the total's box (514 + 45 px from the right).
        lp18 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp18.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp18.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp18.setMargins(0, AppApplication.phowidth / 50, AppApplication.phowidth * 5 / 11, 0);
        sing_bot_tvtotal1.setLayoutParams(lp18);
        sing_bot_tvtotal1.setText("￥");

        // The two info texts are stacked only by top margins within the same RelativeLayout:
        // width/7 (154 px) for this one and 16/36 width (480 px) for the next. Changing one height
        // can therefore make them overlap.
        lp12 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp12.height = AppApplication.phowidth * 9 / 33;
        lp12.setMargins(AppApplication.phowidth / 54, AppApplication.phowidth / 7, AppApplication.phowidth / 54, 0);
        sing_bot_tv1.setLayoutParams(lp12);
        sing_bot_tv1.setText("活动说明：\n1.   本次比赛历时3个月，共分为12轮（即每星期一轮）。淘汰人气排名最后的一名选手，也会有一名新选手以补位的方式加入比赛；\n" +
                "2.   最后一轮比赛结束时，当轮人气排名第一的选手将会成为本届比赛的冠军，会获得“锦城公益之星”的称号和冠军奖品；\n" +
                "3.   比赛会议人气高低来排名，观众可以通过缘购网站首页的专属比赛入口进入到活动界面，帮助自己喜爱的选手投票；\n" +
                "4.   比赛结束时，会将所有投票金额捐赠给贫困家庭、失学儿童以及或有严重疾病无条件医治等群体。");

        lp13 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp13.height = AppApplication.phowidth * 3 / 19;
        lp13.setMargins(AppApplication.phowidth / 54, AppApplication.phowidth * 16 / 36, AppApplication.phowidth / 54, 0);
        sing_bot_tv2.setLayoutParams(lp13);
        sing_bot_tv2.setText("参与方式：\n1.   通过网站首页专属入口进入活动页面，给您喜爱的选手还愿（投票）；\n" +
                "2.   还愿（投票）为1缘购币/人气，参与者可以在个人界面充值缘购币；\n" +
                "3.   每次可以还愿（投票）1人气或多人气；\n" +
                "4.   您的还愿（投票）将会捐赠给爱心公益事业，感谢您对公益事业的支持与参与。");

        lp14 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp14.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp14.setMargins(AppApplication.phowidth / 53, 0, AppApplication.phowidth / 53, 5);
        sing_bot_tv3.setLayoutParams(lp14);
        sing_bot_tv3.setText("组织单位/组织：\n\n        示范商贸集团\n        锦州广播电视台\n        共青团锦州市委员会\n\n本活动页面最终解释权由示范商贸集团-缘购网所有。");

        waitDialog = new WWaitDialog(selfActivity);
        waitDialog.setMessage("正在加载");
        waitDialog.setCancelable(false);

        // Hidden until a response with members arrives; setUIs and setUIsBytime then show it or
        // set it to GONE.
        sing_list.setVisibility(View.INVISIBLE);

        // With no network the refresh is completed at once so the pull indicator does not keep
        // spinning. Otherwise getWishInfo's callbacks complete it.
        wishpage_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (PhoneDeviceData.isConnNET(selfActivity)) {
                    waitDialog.show();
                    getWishInfo();
                } else {
                    wishpage_scroll.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Gets the request queue, computes login state, records the year, and starts polling. The
     * first poll comes 2 s after scheduling and then every 15 s, on the Timer's own thread.
     */
    private void LogicProcess() {
        qnq = RequestNetQueue.getQueenInstance();

        myapplication = (AppApplication) getApplication();
        token = myapplication.getToken();
        user = myapplication.getCurrentUser();
        if (user == null || user.getData() == null || TextUtils.isEmpty(token)) {
            islogin = false;
        } else {
            islogin = true;
        }

        Calendar mc = Calendar.getInstance();
        cruyear = mc.get(Calendar.YEAR);


        mTimertask = new TimerTask() {
            @Override
            public void run() {
                // Checked on every tick, so pausing only skips work; the schedule itself keeps
                // running until onDestroy cancels it.
                if (isTimer) {
                    if (PhoneDeviceData.isConnNET(selfActivity)) {
                        getWishInfoBytime();
                    }
                }
            }
        };

        mTimer.schedule(mTimertask, 2000, 15000);
    }

    @Override
    protected void onStart() {
        super.onStart();

        myapplication = (AppApplication) getApplication();
        token = myapplication.getToken();
        user = myapplication.getCurrentUser();
        if (user == null || user.getData() == null || TextUtils.isEmpty(token)) {
            islogin = false;
        } else {
            islogin = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Re-enables polling and does a full reload with the dialog unless isrefresh was cleared.
        // Resetting the flag afterwards means a cleared flag suppresses exactly one resume.
        super.onResume();
        isTimer = true;
        if (isrefresh && PhoneDeviceData.isConnNET(selfActivity)) {
            waitDialog.show();
            getWishInfo();
        }
        isrefresh = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isTimer = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isTimer = false;
        mTimertask.cancel();
        mTimer.cancel();
        mTimer.purge();
        if (eventbus != null) {
            eventbus.unregister(selfActivity);
        }
    }

    /**
     * EventBus delivers posts of this type to this method on the main thread; the body is empty,
     * so such posts change nothing here.
     */
    public void onEventMainThread(EventBusBean<String> actiontag) {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the detail page for the first featured entry, passing its id as
            // "wish_user_id". Nothing happens if pageinfo, the list, the first entry or its id is
            // missing.
            case R.id.sing_help_icon://跳转到还愿人详情

                if (pageinfo != null && pageinfo.getDuixiang() != null && pageinfo.getDuixiang().size() > 0 &&
                        pageinfo.getDuixiang().get(0) != null && pageinfo.getDuixiang().get(0).getId() != null) {
                    Intent intent = new Intent(selfActivity, WishUserInfoActivity.class);
                    intent.putExtra("wish_user_id", pageinfo.getDuixiang().get(0).getId());
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onSearch() {
        super.onSearch();
    }

    @Override
    protected void goBack() {
        super.goBack();
        finish();
    }

    /**
     * Full load. It sends a GET to the Sing_Page endpoint, parses the JSON with fastjson into
     * SingBean, and fills the page only when status equals "1". The dialog is dismissed and the
     * pull refresh completed on every path: success, non-"1" status, parse exception and network
     * error.
     */
    private void getWishInfo() {
        Uri.Builder builder = Uri.parse("http://www.shop.example/?api" + ConstantCache.Sing_Page).buildUpon();

        Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        pageinfo = JSON.parseObject(response.toString(), SingBean.class);
                        // Any other status, or null, leaves the views showing the previous data
                        // while pageinfo already holds the new object.
                        if (pageinfo != null && "1".equals(pageinfo.getStatus())) {
                            setUIs();
                        }
                    } catch (Exception e) {
                        // A parse or UI exception clears pageinfo, so the icon click does nothing
                        // until a later load succeeds.
                        pageinfo = null;
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                        wishpage_scroll.onRefreshComplete();
                    }
                }
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                wishpage_scroll.onRefreshComplete();
            }
        };
        Response.ErrorListener errorlisten = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                wishpage_scroll.onRefreshComplete();
            }
        };
        JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten, errorlisten);
        // Turns off Volley's response cache so each call fetches fresh figures from the server.
        jsonre.setShouldCache(false);
        qnq.addTask(selfActivity, jsonre);
    }

    /**
     * Called only after the status check, so pageinfo is non-null on entry. Index 0 of getDuixiang
     * is treated as the featured person for the icon, the texts and the image strip.
     */
    private void setUIs() {
        if (pageinfo.getDuixiang() != null && pageinfo.getDuixiang().size() > 0) {
            Glide.with(selfActivity).load(pageinfo.getDuixiang().get(0).getImgurl())
                    .placeholder(R.drawable.user136)
                    .error(R.drawable.user136)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(sing_help_icon);
        }
        // The total is shown as the server's string, unformatted.
        sing_bot_tvtotal.setText(pageinfo.getAlltotal());
        if (pageinfo != null && pageinfo.getDuixiang() != null && pageinfo.getDuixiang().size() > 0
                && pageinfo.getDuixiang().get(0) != null) {
            sing_help_tv1.setText("姓名：" + pageinfo.getDuixiang().get(0).getName());
            sing_help_tv2.setText("年龄：" + pageinfo.getDuixiang().get(0).getNianling() + "岁");
            sing_help_tv4.setText(pageinfo.getDuixiang().get(0).getHopedesc());
            sing_help_remark.setText(pageinfo.getDuixiang().get(0).getLongdesc());

        } else {
            // With no featured entry the labels keep their prefixes and the descriptions are
            // cleared, so stale data from an earlier response is not left on screen.
            sing_help_tv1.setText("姓名：");
            sing_help_tv2.setText("年龄：");
            sing_help_tv4.setText("");
            sing_help_remark.setText("");
        }

        if (pageinfo.getDuixiang() != null && pageinfo.getDuixiang().size() > 0 &&
                pageinfo.getDuixiang().get(0) != null &&
                pageinfo.getDuixiang().get(0).getImginfo() != null
                && pageinfo.getDuixiang().get(0).getImginfo().size() > 0) {
            // Builds mImages before the adapter is set up or updated, so the gallery array matches
            // the list the strip displays.
            enquipImages();
            // The image adapter and its click listener are created once; later responses only swap
            // the path list.
            if (imgadapter == null) {
                imgadapter = new SingImgshowAdapter(selfActivity, pageinfo.getDuixiang().get(0).getImginfo());
                wishpage_imgs_rv.setAdapter(imgadapter);
                imgadapter.setOnItemClickLitener(new SingImgshowAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The gallery receives the whole URL array plus the tapped position, so it
                        // can open at that image and page through the rest.
                        if (mImages != null) {
                            Intent lIntentImageGallery = new Intent(selfActivity, ImageGalleryActivity.class);
                            lIntentImageGallery.putExtra("IMAGES", mImages);
                            lIntentImageGallery.putExtra("CURR_POS", position);
                            startActivity(lIntentImageGallery);
                        }
                    }
                });
            } else {
                if (refreshImg) {
                    imgadapter.setPathList(pageinfo.getDuixiang().get(0).getImginfo());
                }
            }
        }

        if (pageinfo.getData() != null && pageinfo.getData().size() > 0) {
            sing_list.setVisibility(View.VISIBLE);
            // The member adapter is also created once and then given new lists. islogin is pushed
            // on every update so a login change is reflected.
            if (memadapter == null) {
                memadapter = new SingMemberListApdapter(pageinfo.getData(),
                        selfActivity, eventbus);
                sing_list.setAdapter(memadapter);
            } else {
                memadapter.setmList(pageinfo.getData());
            }
            memadapter.setIslogin(islogin);
            // The list sits inside a scroll view, so its height is set explicitly to fit all rows
            // rather than scrolling on its own.
            getTotalHeightofListView(sing_list);
        } else {
            sing_list.setVisibility(View.GONE);
        }
    }

    private ViewGroup.LayoutParams params = null;

    /**
     * Sets the list height to a fixed row height times the row count. Evaluation is left to right:
     * at 1080 px, 1080*5/17 = 317, and with 4 rows 317*4 = 1268 px. It then asks both the list and
     * the scroll view to lay out again. With no adapter nothing changes.
     */
    private void getTotalHeightofListView(ListView listView) {

        ListAdapter mAdapter = listView.getAdapter();

        if (mAdapter != null) {

            params = listView.getLayoutParams();
            params.height = AppApplication.phowidth * 5 / 17 * (mAdapter.getCount());
            listView.setLayoutParams(params);

            listView.requestLayout();
            wishpage_scroll.requestLayout();
        }

    }

    /**
     * Copies getImg of each image entry into mImages in list order. This keeps gallery positions
     * equal to the positions the strip reports on click.
     */
    private void enquipImages() {
        mImages = new String[pageinfo.getDuixiang().get(0).getImginfo().size()];

        for (int i = 0; i < pageinfo.getDuixiang().get(0).getImginfo().size(); i++) {
            SingObjImgBean wpimg = pageinfo.getDuixiang().get(0).getImginfo().get(i);
            mImages[i] = wpimg.getImg();
        }
    }

    /**
     * Silent poll used by the timer. It sends the same GET with no dialog and no refresh
     * indicator, and ignores network errors and exceptions. A parse failure keeps the previous
     * pageinfo.
     */
    private void getWishInfoBytime() {
        Uri.Builder builder = Uri.parse("http://www.shop.example/?api" + ConstantCache.Sing_Page).buildUpon();
        Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        pageinfo = JSON.parseObject(response.toString(), SingBean.class);
                        if (pageinfo != null && "1".equals(pageinfo.getStatus())) {
                            setUIsBytime();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };
        Response.ErrorListener errorlisten = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        };
        JsonObjectRequest jsonre = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, requestlisten, errorlisten);
        jsonre.setShouldCache(false);
        qnq.addTask(selfActivity, jsonre);
    }

    /**
     * Same updates as setUIs except the image strip. Polling therefore never rebuilds mImages or
     * imgadapter; they keep whatever the last full load set.
     */
    private void setUIsBytime() {
        if (pageinfo.getDuixiang() != null && pageinfo.getDuixiang().size() > 0) {
            Glide.with(selfActivity).load(pageinfo.getDuixiang().get(0).getImgurl())
                    .placeholder(R.drawable.user136)
                    .error(R.drawable.user136)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(sing_help_icon);
        }
        sing_bot_tvtotal.setText(pageinfo.getAlltotal());
        if (pageinfo != null && pageinfo.getDuixiang() != null && pageinfo.getDuixiang().size() > 0
                && pageinfo.getDuixiang().get(0) != null) {
            sing_help_tv1.setText("姓名：" + pageinfo.getDuixiang().get(0).getName());
            sing_help_tv2.setText("年龄：" + pageinfo.getDuixiang().get(0).getNianling() + "岁");
            sing_help_tv4.setText(pageinfo.getDuixiang().get(0).getHopedesc());
            sing_help_remark.setText(pageinfo.getDuixiang().get(0).getLongdesc());

        } else {
            sing_help_tv1.setText("姓名：");
            sing_help_tv2.setText("年龄：");
            sing_help_tv4.setText("");
            sing_help_remark.setText("");
        }


        if (pageinfo.getData() != null && pageinfo.getData().size() > 0) {
            sing_list.setVisibility(View.VISIBLE);
            if (memadapter == null) {
                memadapter = new SingMemberListApdapter(pageinfo.getData(),
                        selfActivity, eventbus);
                sing_list.setAdapter(memadapter);
            } else {
                memadapter.setmList(pageinfo.getData());
            }
            memadapter.setIslogin(islogin);
            getTotalHeightofListView(sing_list);
        } else {
            sing_list.setVisibility(View.GONE);
        }
    }

}
