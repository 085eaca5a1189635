/*
 * Shows one share post, whose id comes from the launching intent, loaded once by HelpAsyncTask
 * through ShareDetailProtocol. The result fills the header texts, a round avatar and one ImageView
 * per picture URL, and each picture opens ImageGalleryActivity at its own index. The author record
 * kept in user lets an avatar tap open WishUserInfoActivity, and the comment row opens
 * ShareCommActivity with the same id.
 */
package com.taldavex.yungou.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.wish.WishUserInfoActivity;
import com.taldavex.yungou.bean.result.ShareDetailResult;
import com.taldavex.yungou.http.protocol.ShareDetailProtocol;
import com.taldavex.yungou.utils.CircleTransform;
import com.taldavex.yungou.views.WWaitDialog;

/**晒单详情页
 */
public class ShareDetail extends BaseActivity implements View.OnClickListener{

	/**晒单人头像  */
	private ImageView image;
	/**晒单人  */
	private TextView nickname;
	/**总共缘购人次  */
	private TextView times;
	/**获得商品  */
	private TextView goods;
	/**晒单标题  */
	private TextView title;
	/**晒单时间  */
	private TextView time;
	/**晒单内容  */
	private TextView text;
	/**评论数  */
	private TextView share_detail_comm_tv;
	/**整个布局评论  */
	private RelativeLayout share_detail_comm;
	
	/**
	 * Author of the loaded post, null until a load returns user data; while it is null, an avatar
	 * tap does nothing.
	 */
	private ShareDetailResult.ShareUser user;
	
	/**图片  */
	private LinearLayout ll_images;
	/**晒单编号id  */
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addView(R.layout.share_detail);
		super.showPageTitle(true);
		super.setPageTitle("晒单详情");
		super.setBackEnabled(true);
		super.setSearchEnabled(false);
		
		image = (ImageView) findViewById(R.id.image);
		nickname = (TextView) findViewById(R.id.nickname);
		times = (TextView) findViewById(R.id.times);
		goods = (TextView) findViewById(R.id.goods);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		text = (TextView) findViewById(R.id.text);
		share_detail_comm_tv = (TextView) findViewById(R.id.share_detail_comm_tv);
		share_detail_comm = (RelativeLayout) findViewById(R.id.share_detail_comm);
		
		ll_images = (LinearLayout) findViewById(R.id.ll_images);
		
		// Used for the detail request and handed on to ShareCommActivity when the comment row is
		// tapped.
		id = getIntent().getStringExtra("id");
		
		image.setOnClickListener(this);
		share_detail_comm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShareDetail.this, ShareCommActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		
		// Started once per onCreate with no refresh path, so the pictures are added to ll_images a
		// single time.
		new HelpAsyncTask().execute();
	}

	class HelpAsyncTask extends AsyncTask<Void, Void, ShareDetailResult>{

		/**
		 * Created per task in onPreExecute and dismissed in each branch of onPostExecute.
		 */
		private WWaitDialog waitDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog = new WWaitDialog(ShareDetail.this); 
			waitDialog.setMessage("正在加载");
			waitDialog.setCancelable(false);
			waitDialog.show();
		}
		@Override
		protected ShareDetailResult doInBackground(Void... arg0) {
			ShareDetailProtocol protocol = new ShareDetailProtocol(ShareDetail.this,id);
			return protocol.load(ShareDetail.this);
		}
		
		@Override
		protected void onPostExecute(ShareDetailResult result) {
			super.onPostExecute(result);
			// A null result leaves every view at its layout default; only a network toast is
			// shown.
			if(result==null){
				Toast.makeText(ShareDetail.this,"请检查网络连接是否正常", Toast.LENGTH_LONG).show();
				waitDialog.dismiss();
			}else{
				if(result!=null && result.getData()!=null &&result.getData().getUser()!=null){
					user=result.getData().getUser();
				}
				
				if(result.getData()!=null){
					// The avatar is cropped to the centre and then made round by CircleTransform;
					// the placeholder and the error image are both user136.
					Glide.with(ShareDetail.this)
						.load(result.getData().getUser()!=null ? result.getData().getUser().getAvatar() : null)
						.placeholder(R.drawable.user136)
						.error(R.drawable.user136)
		                .centerCrop()
		                .diskCacheStrategy(DiskCacheStrategy.ALL)
						/*图片如何显示成圆形图片，用户自定义转换*/
		                .transform(new CircleTransform(ShareDetail.this))
						.into(image);
					
					/*设置晒单图片  */
					String[] images = result.getData().getImage().split(";");
					
					
					// Pictures arrive as one string of URLs joined by ';', so two URLs give two
					// ImageViews with ids 0 and 1. An empty string still splits into one element,
					// so one ImageView is added. The same LayoutParams object is reused for each
					// view with a 15 pixel top margin.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					for (int i = 0; i < images.length; i++) {
						ImageView iv = new ImageView(ShareDetail.this);
						// id 即图片下标，点击时作为当前位置传给图片浏览页
						iv.setId(i);
						iv.setAdjustViewBounds(true);
						Glide.with(ShareDetail.this)
							.load(images[i])
							.asBitmap()
			                .placeholder(R.drawable.default_banner)
			                .error(R.drawable.default_banner)
			                .fitCenter()
			                .diskCacheStrategy(DiskCacheStrategy.ALL)
			                .into(iv);
						lp.topMargin = 15;
						ll_images.addView(iv, lp);
					}
					// Copied into a final local so the click listeners can capture it; tapping the
					// second picture sends the whole array with CURR_POS 1.
					final String[] mImages = images;
					if (ll_images.getChildCount() > 0 && images != null && images.length > 0) {
						// Every child of ll_images is cast to ImageView and given a listener that
						// reads its position back from the view id.
						for (int i = 0; i < ll_images.getChildCount();i++) {
							ImageView iv = (ImageView) ll_images.getChildAt(i);
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent lIntentImageGallery = new Intent(
											ShareDetail.this,
											ImageGalleryActivity.class);
									lIntentImageGallery.putExtra("IMAGES",
											mImages);
									lIntentImageGallery.putExtra("CURR_POS",
											v.getId());
									ShareDetail.this
											.startActivity(lIntentImageGallery);
								}
							});
						}
					} 
					nickname.setText(result.getData().getUser()!=null ? result.getData().getUser().getNickname() : "");
					// These lines read goods without a null check, so each result here is expected
					// to carry goods data.
					times.setText("总共缘购："+result.getData().getGoods().getJoined()+"人次");
					goods.setText("获得商品："+result.getData().getGoods().getTitle());
					title.setText(result.getData().getTitle());
					time.setText(result.getData().getTime());
					text.setText(result.getData().getText());
					// An empty or null comment count is shown as 0.
					if(TextUtils.isEmpty(result.getData().getSd_ping())){
						share_detail_comm_tv.setText("评论  (0)");
					}else{
						share_detail_comm_tv.setText("评论  ("+result.getData().getSd_ping()+")");
					}
					waitDialog.dismiss();
				}else{
					Toast.makeText(ShareDetail.this,result.getMessage(), Toast.LENGTH_LONG).show();
					waitDialog.dismiss();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image:
			// user is set only after a load that returned author data, so taps before that are
			// ignored.
			if(user!=null){
				Intent intent=new Intent(this, WishUserInfoActivity.class);
				intent.putExtra("wish_user_id", user.getId());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void goBack() {
		// Closes the activity without calling the base goBack.
		finish();
	}
}
