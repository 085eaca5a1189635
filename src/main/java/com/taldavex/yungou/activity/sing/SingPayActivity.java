/*
 * Payment screen for a "sing" wish. It shows the wish owner's icon and name, lets the signed-in
 * user pick how many times to pay at one coin each, and submits that count. onCreate finds the
 * views, then LogicProcess reads the SingPayInfo extra and installs a quantity watcher. Each
 * onResume refetches the coin balance into lpay, which caps the quantity. The plus and minus
 * buttons and typed input all write purnum and mirror it into payinfo. The pay button hands token
 * and payinfo to SingPayProtocol on a background thread and closes the screen when status 1 comes
 * back.
 */
package com.taldavex.yungou.activity.sing;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.AppApplication;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.BaseActivity;
import com.taldavex.yungou.activity.LoginActivity;
import com.taldavex.yungou.activity.Recharge;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.SingPayInfo;
import com.taldavex.yungou.bean.result.LoginResult;
import com.taldavex.yungou.bean.result.Result;
import com.taldavex.yungou.engin.RequestNetQueue;
import com.taldavex.yungou.http.protocol.SingPayProtocol;
import com.taldavex.yungou.utils.CircleTransform;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.utils.ToastUtils;
import com.taldavex.yungou.views.WWaitDialog;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此Activity用于展示提交还愿支付
 */
public class SingPayActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Alias of this, so anonymous listeners and the inner task can pass the activity as Context or
     * click listener without qualifying.
     */
    SingPayActivity hostActivity = this;

    private ImageView numSub;
    private EditText prunum_et;
    private ImageView numAdd;
    private TextView total;
    private TextView wishpay_goods_pall;
    private TextView wishpay_goods_note;
    private TextView wishpay_goods_name;
    private ImageView wishpay_goods_image;
    private Button wishpay_pay_butn;
    private Button wishpay_chart_butn;

    //当前登录用户
    private LoginResult currentUser ;

    /**
     * Separate dialogs for payment and for the balance fetch, so each callback dismisses only its
     * own.
     */
    private WWaitDialog waitDialog;
    private WWaitDialog waitDialog1;

    private RequestNetQueue requestQueue;
    private AppApplication myapplication;
    private String token;

    //当前的年份
    private int cruyear = 2015;
    /**
     * Filled from the "sing_wish_pay" intent extra; when the extra is absent it stays null and
     * setUIs is skipped.
     */
    private SingPayInfo payinfo = null;

    //用户的购买数量
    private int purnum = 1;
    //用户的缘购币余额
    private int lpay = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUIs must run before LogicProcess, because LogicProcess's setUIs call and text
        // watcher use the views found there.
        super.onCreate(savedInstanceState);
        super.addView(R.layout.activity_singpay_main);
        super.showPageTitle(true);
        super.setPageTitle("唱响还愿支付");
        super.setBackEnabled(true);
        super.setSearchEnabled(false);
        mShowPageTitle.setBackgroundResource(R.color.tab_red_dark);
        //初始化UI
        initUIs();
        //逻辑处理
        LogicProcess();

    }

    /**
     * Binds every view field and routes all clickable views to this activity's onClick.
     */
    private void initUIs() {
        wishpay_pay_butn = (Button) findViewById(R.id.wishpay_pay_butn);
        wishpay_chart_butn = (Button) findViewById(R.id.wishpay_chart_butn);
        prunum_et = (EditText) findViewById(R.id.prunum);
        wishpay_goods_name = (TextView) findViewById(R.id.wishpay_goods_name);
        total = (TextView) findViewById(R.id.total);
        wishpay_goods_pall = (TextView) findViewById(R.id.wishpay_goods_total);
        wishpay_goods_note = (TextView) findViewById(R.id.wishpay_goods_note);
        wishpay_goods_image = (ImageView) findViewById(R.id.wishpay_goods_image);
        numSub = (ImageView) findViewById(R.id.numSub);
        numAdd = (ImageView) findViewById(R.id.numAdd);

        //等待
        waitDialog = new WWaitDialog(hostActivity);
        waitDialog.setMessage("正在加载");
        // Not cancelable, so the dialog stays up until the matching callback dismisses it.
        waitDialog.setCancelable(false);

        //获取余额时的等待
        waitDialog1 = new WWaitDialog(hostActivity);
        waitDialog1.setMessage("正在加载");
        waitDialog1.setCancelable(false);

        //监听器赋值
        wishpay_pay_butn.setOnClickListener(hostActivity);
        wishpay_chart_butn.setOnClickListener(hostActivity);
        numSub.setOnClickListener(hostActivity);
        numAdd.setOnClickListener(hostActivity);
        wishpay_goods_image.setOnClickListener(hostActivity);
    }

    @Override
    protected void onResume() {
        // Token and user are re-read on every resume, so returning from LoginActivity or Recharge
        // picks up the new login. The balance is refreshed only when logged in and online;
        // otherwise lpay keeps its last value, 0 on first entry.
        super.onResume();
        myapplication = (AppApplication) getApplication();
        token = myapplication.getToken();
        currentUser = myapplication.getCurrentUser();
        if (!TextUtils.isEmpty(token) && PhoneDeviceData.isConnNET(hostActivity)) {
            //获取缘购币的余额
            waitDialog1.show();
            getWishInfo();
        }
    }

    /**
     * Must set requestQueue before the first getWishInfo. That holds because onCreate runs before
     * onResume.
     */
    private void LogicProcess() {
        payinfo = (SingPayInfo) getIntent().getSerializableExtra("sing_wish_pay");
        requestQueue = RequestNetQueue.getQueenInstance();
        myapplication = (AppApplication) getApplication();
        token = myapplication .getToken();
        currentUser = myapplication.getCurrentUser();

        //获取当前的年份
        Calendar cal = Calendar.getInstance();
        cruyear = cal.get(Calendar.YEAR);

        //UI设置
        if(payinfo != null){
            setUIs();
        }

        // Watches typed quantities, enforces the balance cap, rejects zero and mirrors the result
        // into purnum, payinfo and the totals.
        prunum_et.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = prunum_et.getSelectionStart();
                editEnd = prunum_et.getSelectionEnd();
                if (!TextUtils.isEmpty(temp.toString())) {
                    // When the typed value exceeds the balance, the character before the cursor is
                    // removed. Example: balance 5, text "1" becomes "12"; the cursor is at 2, so
                    // index 1 is deleted, leaving "1", and purnum becomes 1.
                    if (editStart > 0 && Integer.parseInt(temp.toString())> lpay) {

                        s.delete(editStart - 1, editEnd);

                        int tempSelection = editStart;
                        // setText re-enters this watcher with the shortened text before this call
                        // continues.
                        prunum_et.setText(s);
                        prunum_et.setSelection(tempSelection);
                        ToastUtils.getNormalToast(hostActivity, "购买金额已超过余额！");
                        // If the deletion emptied the field, purnum keeps its previous value.
                        purnum = s.length() > 0 ? Integer.parseInt(s.toString()) : purnum;
                    } else {

                        purnum = Integer.parseInt(s.toString());
                    }
                }
                // A zero entry is reset to "1"; that setText re-enters the watcher, which sets
                // purnum to 1 before this call reaches the lines below. Empty text skips both
                // branches, leaving purnum unchanged.
                if (!TextUtils.isEmpty(s.toString()) && Integer.parseInt(s.toString()) == 0) {
                    ToastUtils.getNormalToast(hostActivity, "购买数量不能为0！");
                    payinfo.setPurnum(1);
                    prunum_et.setText("1");
                }

                payinfo.setPurnum(purnum);
                total.setText("总共还愿" + purnum + "人次/1缘购币");
                wishpay_goods_pall.setText(purnum + "");

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Refreshed on each click so the login checks below see the application's current user.
        currentUser = myapplication.getCurrentUser();
        switch (v.getId()) {

            case R.id.numSub:
                // Minus floors at 1: from 1 or 0 it stays at 1, from 3 it goes to 2.
                if (purnum == 0 || 1 == purnum) {
                    purnum = 1;
                } else {
                    --purnum;
                }
                setdataUI();

                if(payinfo != null){
                    payinfo.setPurnum(purnum);
                }
                break;

            case R.id.numAdd:
                // Plus is refused when the next count would exceed the balance. Example: balance 3
                // and purnum 3 gives a toast and stays 3. With the balance still 0, every increase
                // is refused.
                if (purnum + 1 > lpay) {

                    ToastUtils.getNormalToast(hostActivity, "购买数额已超过账户余额！");

                } else {
                    ++purnum;
                }
                // setdataUI's setText also fires the text watcher on the new value.
                setdataUI();

                if(payinfo != null){
                    payinfo.setPurnum(purnum);
                }
                break;

            case R.id.wishpay_chart_butn:
                // Recharge, like paying, first sends signed-out users to LoginActivity.
                if (TextUtils.isEmpty(token) || currentUser == null) {

                    Intent intent = new Intent(hostActivity, LoginActivity.class);
                    startActivity(intent);

                }else{
                    //充值
                    Intent intent = new Intent(hostActivity, Recharge.class);
                    startActivity(intent);
                }

                break;
            case R.id.wishpay_pay_butn:
                if (TextUtils.isEmpty(token) || currentUser == null) {

                    Intent intent = new Intent(hostActivity, LoginActivity.class);
                    startActivity(intent);

                }else{
                    //支付

                    //进行数据提交

                    if(!TextUtils.isEmpty(token) && PhoneDeviceData.isConnNET(hostActivity) && payinfo != null){
                        // Guards against negative counts only; zero is already turned into 1 by
                        // the watcher and the minus button.
                        if(payinfo.getPurnum() <0){
                            ToastUtils.getNormalToast(hostActivity,"购买商品数量非法！");
                            return;
                        }
                        waitDialog.show();
                        new PayAsyncTask().execute();
                    }

                }
                break;

            case R.id.wishpay_goods_image:
                //个人信息
                Intent intent = new Intent(hostActivity, WishUserInfoActivity.class);
                // Opens the wish owner's profile, identified by payinfo's uid under
                // "wish_user_id".
                intent.putExtra("wish_user_id",payinfo.getUid());
                startActivity(intent);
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
        // Base back handling runs first, then the activity finishes itself.
        super.goBack();
        finish();
    }


    /**
     * Loads the owner icon through Glide as a circle, with user136 as placeholder and error image
     * and full disk caching. Called from onCreate, before the balance arrives, so the note at
     * first reads as insufficient (1 > 0).
     */
    private void setUIs() {
        Glide.with(hostActivity).load(payinfo.getUserIcon())
                .placeholder(R.drawable.user136)
                .error(R.drawable.user136)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(hostActivity))
                .into(wishpay_goods_image);

        wishpay_goods_name.setText(payinfo.getUsername());

        total.setText("总共还愿" + purnum + "人次/1缘购币");
        wishpay_goods_pall.setText(purnum + "");
        if(purnum > lpay){
            wishpay_goods_note.setText("您的缘购币余额不足 （余额：" + lpay + "缘购币）");
        }else{
            wishpay_goods_note.setText("您的缘购币余额：" + lpay + "缘购币");
        }


        prunum_et.setText(purnum + "");
    }

    //当点击数量加一或者减一时，需要更新数据UI
    private void setdataUI() {

        total.setText("总共还愿" + purnum + "人次/1缘购币");
        wishpay_goods_pall.setText(purnum + "");
        if(purnum > lpay){
            wishpay_goods_note.setText("您的缘购币余额不足 （余额：" + lpay + "缘购币）");
        }else{
            wishpay_goods_note.setText("您的缘购币余额：" + lpay + "缘购币");
        }
        prunum_et.setText(purnum + "");


    }

    /**
     * Runs the blocking payment call off the main thread; onPostExecute returns to it for toasts
     * and finish.
     */
    private class PayAsyncTask extends AsyncTask<Void,Void,Result>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            waitDialog.show();
        }

        @Override
        protected Result doInBackground(Void... params) {
            SingPayProtocol protocol = new SingPayProtocol(hostActivity);
            // The result comes back null or carries a status; only status 1 counts as paid.
            Result result = protocol.pay(token,payinfo);
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            if(result != null){
                if(result.isStatus() == 1){
                    if(waitDialog != null){
                        waitDialog.dismiss();
                    }
                    ToastUtils.getNormalToast(hostActivity,"支付成功！");
                    finish();
                }else{
                    //支付失败
                    ToastUtils.getNormalToast(hostActivity,"支付失败！");
                }
            }else{
                //支付失败
                ToastUtils.getNormalToast(hostActivity,"支付失败！");
            }
            // This final dismiss covers the failure and null branches, which do not dismiss on
            // their own.
            if(waitDialog != null){
                waitDialog.dismiss();
            }
        }
    }


    /**
     * Fetches the coin balance with the token in the query string. Volley delivers both callbacks
     * on the main thread, so views are updated directly.
     */
    private void getWishInfo() {

        Uri.Builder builder = Uri.parse("https://www.shop.example/?api/information/account_blance/&token=" + token).buildUpon();
        Response.Listener<String> requestlisten = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int status = json.getInt("status");
                        // "data" is read as a string and parsed again as its own JSON object
                        // holding lx_balance.
                        String data = json.getString("data");
                        if (1 == status) {
                            JSONObject json1 = new JSONObject(data.trim());
                            // The balance is parsed as a double and truncated: "12.8" becomes 12.
                            lpay = (int) Double.parseDouble(json1.getString("lx_balance"));

                            // Re-evaluates the note against the current purnum once the real
                            // balance is known.
                            if(purnum > lpay){
                                wishpay_goods_note.setText(
                                        "您的缘购币余额不足 （余额：" +
                                                lpay + "缘购币）");
                            }else{
                                wishpay_goods_note.setText("您的缘购币余额：" + lpay + "缘购币");
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON resets the balance to 0, which blocks increases until a
                        // later fetch succeeds.
                        lpay = 0;
                        if (waitDialog1 != null) {
                            waitDialog1.dismiss();
                        }
                    }
                }
                if (waitDialog1 != null) {
                    waitDialog1.dismiss();
                }
            }
        };

        Response.ErrorListener errorlisten = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors only close the dialog; lpay keeps its previous value.
                if (waitDialog1 != null) {
                    waitDialog1.dismiss();
                }
            }
        };

        StringRequest jsonre = new StringRequest(Request.Method.GET, builder.toString(), requestlisten, errorlisten);
        // Caching is off, so each resume asks the server for the current balance instead of
        // reusing a stored response.
        jsonre.setShouldCache(false);
        requestQueue.addTask(hostActivity, jsonre);

    }


}
