/*
 * Displays a read-only row of wish images, one cell per WishPageimgBean with no extra cell, each
 * loaded by Glide from its img value. Empty values show the default icon. When an item click
 * callback has been registered, tapping a loaded image reports the view and its current layout
 * position.
 */
package com.taldavex.yungou.views.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.bean.WishPageimgBean;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 心愿页图片展示适配器
 */
public class WishPageImgshowAdapter extends
		RecyclerView.Adapter<WishPageImgshowAdapter.ImageHolder> {
	// 图片列表
	private ArrayList<WishPageimgBean> pathList = null;
    /**
     * Holds one cell's image view, assigned in onCreateViewHolder.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {

		private View view;
		private ImageView mImage;

		public ImageHolder(View view) {
			super(view);
			this.view = view;
		}

	}



	private Context context;

	// eventbus
	private EventBus eventbus;
	// 构造方法
	public WishPageImgshowAdapter(Context context,ArrayList<WishPageimgBean> imgList) {
		this.context = context;

		// 获取屏幕宽度
		PHONE_SIZE = PhoneDeviceData.getScreenWidth(context);
		// 设置显示列表
		this.pathList = imgList;
	}

	/**
	 * Attached only in onBindViewHolder when non-null, so cells bound before it is set stay
	 * unclickable until rebound.
	 */
	private OnItemClickLitener mOnItemClickLitener;
	public interface OnItemClickLitener
	{
		void onItemClick(View view, int position);
	}
	public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener)
	{
		this.mOnItemClickLitener = onItemClickLitener;
	}

	public ArrayList<WishPageimgBean> getPathList() {
		return pathList;
	}

	/**
	 * 设置新的列表
	 */
	public void setPathList(ArrayList<WishPageimgBean> pathList) {
		this.pathList = pathList;
		notifyDataSetChanged();
	}

	public void setEventbus(EventBus eventbus){
		this.eventbus = eventbus;
	}




	// 屏幕宽度
	private int PHONE_SIZE = 200;

	// 图片的布局参数
	private RelativeLayout.LayoutParams lpimg;

	@Override
	public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(parent.getContext(),
				R.layout.list_wishpage_imgshow_item, null);
		ImageHolder viewHolder = new ImageHolder(view);
		viewHolder.mImage = (ImageView) view
				.findViewById(R.id.share_imgitem_icon);


		//设置控件属性
		lpimg = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpimg.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		// Height is a quarter of the screen width minus 5, e.g. 720 px gives 175 px, with 3 px
		// side margins.
		lpimg.height = PHONE_SIZE / 4 - 5;
		lpimg.setMargins(3, 10, 3, 0);
		lpimg.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewHolder.mImage.setLayoutParams(lpimg);
		viewHolder.mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ImageHolder holder, final int position) {

		if (getItemCount() != 0) {
			// getItem is non-null here because position is always below getItemCount.
			String path = getItem(position).getImg();

			if (path != null && !TextUtils.isEmpty(path)) {
				Glide.with(context)
						.load(path)
						.placeholder(R.drawable.default_icon_170)
						.error(R.drawable.default_icon_170)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(holder.mImage);

				//如果设置了回调，则设置点击
				if (mOnItemClickLitener != null)
				{
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the position at click time rather than using the bound one, so
							// it stays correct after items move.
							int pos = holder.getLayoutPosition();
							mOnItemClickLitener.onItemClick(holder.itemView, pos);
						}
					});
				}

			} else {
				// An empty path cancels any pending load and shows the default icon.
				Glide.clear(holder.mImage);
				holder.mImage.setImageResource(R.drawable.default_icon_170);
			}

		}

	}

	@Override
	public int getItemCount() {
		// Unlike the add-image adapter there is no extra cell, and a null list shows nothing.
		return pathList==null?0:pathList.size();
	}


	public WishPageimgBean getItem(int position) {
		return pathList != null && position >= 0 && position < pathList.size() ? pathList.get(position)
				: null;
	}

}
