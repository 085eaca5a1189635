/*
 * Shows a horizontal-style strip of SingObjImgBean images in a RecyclerView. Each image is loaded
 * by URL through Glide and is sized to about a quarter of the screen width in height. An optional
 * listener receives the clicked view and its current layout position. setPathList replaces the
 * data and refreshes it. The list may be null, which shows nothing.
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
import com.taldavex.yungou.bean.result.SingObjImgBean;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

public class SingImgshowAdapter extends RecyclerView.Adapter<SingImgshowAdapter.ImageHolder> {

	private ArrayList<com.taldavex.yungou.bean.result.SingObjImgBean> pathList = null;
	private Context context;
	private EventBus eventbus;
	
	private RelativeLayout.LayoutParams lpimg;
	/**
	 * Starts at 200 and is replaced in the constructor by PhoneDeviceData.getScreenWidth.
	 */
	private int PHONE_SIZE = 200;
	private boolean isrefresh = true;
	
	
	

	public SingImgshowAdapter(Context c, ArrayList<com.taldavex.yungou.bean.result.SingObjImgBean> list){
		this.context = c;
		
		PHONE_SIZE = PhoneDeviceData.getScreenWidth(c);
		this.pathList = list;
		isrefresh = true;
	}	
	
	
	/**
	 * Optional listener; it must be set before binding for the cells to become clickable.
	 */
	private OnItemClickLitener mOnItemClickLitener;
	
	public interface OnItemClickLitener
	{
	    void onItemClick(View view, int position);
	}
	
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
	{
	    this.mOnItemClickLitener = mOnItemClickLitener;
	}

	
	
	public ArrayList<com.taldavex.yungou.bean.result.SingObjImgBean> getPathList() {
		return pathList;
	}

	public void setPathList(ArrayList<com.taldavex.yungou.bean.result.SingObjImgBean> pathList) {
		this.pathList = pathList;
		isrefresh = true;
		this.notifyDataSetChanged();
	}

	public void setEventbus(EventBus eventbus) {
		this.eventbus = eventbus;
	}

	

	@Override
	public ImageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		final View view = View.inflate(viewGroup.getContext(), R.layout.list_wishpage_imgshow_item, null);
	
		ImageHolder viewHolder = new ImageHolder(view); 
		viewHolder.mImage = (ImageView)view.findViewById(R.id.share_imgitem_icon);

		// Each holder gets a new params object, so the lpimg field only holds the most recent one.
		lpimg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpimg.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		// For example, a width of 1080 gives 1080 / 4 - 5 = 265.
		lpimg.height = PHONE_SIZE / 4 -5;       //约为屏幕宽度的四分之一
		// setMargins takes raw pixels, so these margins are not scaled by density.
		lpimg.setMargins(3, 10, 3, 0);          //设置图片的边距
		lpimg.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewHolder.mImage.setLayoutParams(lpimg);
		// FIT_CENTER keeps the aspect ratio inside the fixed height.
		viewHolder.mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ImageHolder c, final int i) {
		if (getItemCount() != 0) {
			// getItem is non-null here because i is below getItemCount, but getImg() may still be
			// null.
			String path = getItem(i).getImg();
			if (path != null && !TextUtils.isEmpty(path)) {
				Glide.with(context).load(path)
				.placeholder(R.drawable.default_icon_170)
				.error(R.drawable.default_icon_170)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(c.mImage);
				
				
				// The click listener is attached only while binding a non-empty path, and only
				// when a listener is already registered.
				if (mOnItemClickLitener != null)
				{
					c.itemView.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							// Reads the position at click time, so moves after binding still
							// report the right index.
							int pos = c.getLayoutPosition();
							mOnItemClickLitener.onItemClick(c.itemView, pos);
						}
					});
				}
			} else {
				// An empty path cancels any pending load and shows the placeholder drawable directly.
				Glide.clear(c.mImage);
				c.mImage.setImageResource(R.drawable.default_icon_170);
			}
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero items.
		return pathList == null ? 0 : pathList.size();
	}
	
	public SingObjImgBean getItem(int position) {
		// Returns null for a null list or an out-of-range position.
		return (pathList == null || position < 0 || position >= pathList.size()) ? null : pathList.get(position);
	}

	
	/**
	 * Holds the cell's root view and its one ImageView.
	 */
	public class ImageHolder extends RecyclerView.ViewHolder{
		private View view;
		private ImageView mImage;
		

        public ImageHolder(View view) {
            super(view);
            this.view = view;
        }
	}
	
 
	 
}
