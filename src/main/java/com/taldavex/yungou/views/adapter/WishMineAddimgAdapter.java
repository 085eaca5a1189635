/*
 * Shows the wish's images in a RecyclerView, always followed by one extra "add" cell, and lets the
 * user add images from the camera or the gallery or delete them. Type-2 entries are local files
 * decoded on the spot at a small size; other entries are loaded from their img value by Glide.
 * Tapping the add cell opens a chooser dialog that starts the camera or a picker through the host
 * Activity, so the context must be an Activity. That Activity must forward its onActivityResult
 * here. Each picked image is downscaled, saved as a copy and appended, and an EventBus event is
 * posted. Deletes post an event and then remove the entry, so setEventbus must be called before
 * either flow runs.
 */
package com.taldavex.yungou.views.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taldavex.yungou.R;
import com.taldavex.yungou.activity.MineInfoActivity;
import com.taldavex.yungou.bean.EventBusBean;
import com.taldavex.yungou.bean.WishMineimgBean;
import com.taldavex.yungou.utils.BitmapUtil;
import com.taldavex.yungou.utils.ContentResolverUtils;
import com.taldavex.yungou.utils.DeviceUtils;
import com.taldavex.yungou.utils.FileUtils;
import com.taldavex.yungou.utils.PhoneDeviceData;
import com.taldavex.yungou.views.CommonAlertDialog;
import com.taldavex.yungou.views.CommonItemsDialog;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 心愿图片添加适配器
 */
public class WishMineAddimgAdapter extends
		RecyclerView.Adapter<WishMineAddimgAdapter.ImageHolder> {
	// 图片列表
	private ArrayList<WishMineimgBean> imgList = null;
	// 相机拍摄照片整型变量
	private static final int CAMERA_WITH_DATA = 100;
	// 相册选择图片整型变量
	private static final int PHOTO_WITH_DATA = 102;
	// 图片加载的最大尺寸
	private int PHOTO_MAX_SIZE = (int) (72.0f * DeviceUtils.getDensityValue());
	/**
	 * Larger bound used by addImage when re-encoding a picked photo, while PHOTO_MAX_SIZE bounds
	 * thumbnails in onBindViewHolder; at density 2.0 these are 300 and 144 px.
	 */
	private int PHOTO_MAX_SIZE_Net =(int)(150.0f * DeviceUtils.getDensityValue());
    /**
     * Holds one cell's image and delete button; onCreateViewHolder fills mImage and mDel, not this
     * constructor.
     */
    public final class ImageHolder extends RecyclerView.ViewHolder {

		private View view;
		private ImageView mImage;
		private ImageButton mDel;

		public ImageHolder(View view) {
			super(view);
			this.view = view;
		}

	}

	private Context context;
	/**
	 * Built lazily on the first tap of the add cell and reused afterwards.
	 */
	private CommonItemsDialog picChooseDialog;
	private String[] picChooseItem;

	// eventbus
	private EventBus eventbus;
	// 构造方法
	public WishMineAddimgAdapter(Context context,ArrayList<WishMineimgBean> imgList) {
		this.context = context;

		// 获取屏幕宽度
		PHONE_SIZE = PhoneDeviceData.getScreenWidth(context);
		// 设置显示列表
		this.imgList = imgList;
	}

	/**
	 * Returns the same list instance the adapter renders and mutates in addImage and the delete
	 * handler.
	 */
	public ArrayList<WishMineimgBean> getImgList() {
		return imgList;
	}

	/**
	 * 设置新的列表
	 */
	public void setImgList(ArrayList<WishMineimgBean> imgList) {
		// The add cell is not part of the list, so it still appears after any replacement,
		// including null.
		this.imgList = imgList;
		notifyDataSetChanged();
	}

	public void setEventbus(EventBus eventbus){
		this.eventbus = eventbus;
	}
	/**
	 * 临时文件路径
	 */
	private String mNewAvatarOriPath = "";

	// 屏幕宽度
	private int PHONE_SIZE = 200;
	// 照片路径
	private String path = null;

	// 添加一张图片的尺寸
	private RelativeLayout.LayoutParams lpaddimg;
	/**
	 * Scratch params, rebuilt on every create and bind; no cell keeps a reference to the shared
	 * field's earlier value.
	 */
	private RelativeLayout.LayoutParams lpimg;

	@Override
	public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(parent.getContext(),
				R.layout.wishmine_img_add_item, null);
		ImageHolder viewHolder = new ImageHolder(view);
		viewHolder.mImage = (ImageView) view
				.findViewById(R.id.share_imgitem_icon);
		viewHolder.mDel = (ImageButton) view
				.findViewById(R.id.share_imgitem_del);

		//设置控件属性
		lpimg = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpimg.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		// Cell height is a quarter of the screen width minus 5, e.g. 1080 px gives 265 px; width
		// wraps so FIT_CENTER keeps the aspect ratio. PHONE_SIZE already holds the screen width
		// here, because the constructor overwrites the 200 initializer.
		lpimg.height = PHONE_SIZE / 4 - 5;
		lpimg.setMargins(0, 10, 5, 0);
		lpimg.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewHolder.mImage.setLayoutParams(lpimg);
		viewHolder.mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ImageHolder holder, final int position) {

		if (getItemCount() != 0) {
			// For the last position, which equals imgList.size(), getItem returns null, so that
			// cell is bound as the add button.
			path = getItem(position);
			// 记录当前项的路径，供点击时判断
			final String itemPath = path;
			// 取消回收项上未完成的网络图片加载
			Glide.clear(holder.mImage);

			if (path != null && !TextUtils.isEmpty(path)) {

				//设置控件属性
				lpimg = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpimg.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				lpimg.height = PHONE_SIZE / 4 - 5;
				lpimg.setMargins(0, 10, 5, 0);
				lpimg.addRule(RelativeLayout.CENTER_IN_PARENT);
				holder.mImage.setLayoutParams(lpimg);
				holder.mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Drops the add icon background a recycled add cell may still carry.
				holder.mImage.setBackground(null);
				holder.mDel.setVisibility(View.VISIBLE);
                // Type 2 marks entries created by addImage, whose img is a local file read
                // synchronously here; every other type goes through Glide.
                if(2==imgList.get(position).getType()){
					Bitmap bitmap = BitmapUtil.loadBitmapFromSDcard(path, PHOTO_MAX_SIZE,
							PHOTO_MAX_SIZE);
				// If decoding fails, no bitmap is set on this cell.
				if (BitmapUtil.isAvailableBitmap(bitmap)) {
					holder.mImage.setImageBitmap(bitmap);
				}
				}else {

					Glide.with(context)
							.load(imgList.get(position).getImg())
							.placeholder(R.drawable.default_icon_170)
							.error(R.drawable.default_icon_170)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(holder.mImage);
				}



			} else {
				//设置控件属性
				lpaddimg = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The add cell is a square of the same side as the image cells' height.
				lpaddimg.width = PHONE_SIZE / 4 - 5;
				lpaddimg.height = PHONE_SIZE / 4 - 5;
				lpaddimg.setMargins(0, 10, 5, 0);
				lpaddimg.addRule(RelativeLayout.CENTER_IN_PARENT);
				holder.mImage.setLayoutParams(lpaddimg);
				holder.mImage.setScaleType(ImageView.ScaleType.FIT_XY);
				// Clears any leftover bitmap so only the add icon background shows.
				holder.mImage.setImageBitmap(null);
				holder.mImage.setBackgroundResource(R.drawable.share_add_icon);
				holder.mDel.setVisibility(View.GONE);
			}

			holder.mImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the path captured at bind time: image cells ignore taps, and only the
					// add cell opens the chooser.
					if (itemPath == null || TextUtils.isEmpty(itemPath)) {
						//通过此值鉴定是activity 是从相册还是相机返回的结果
						MineInfoActivity.isActivityResult=true;
						//选择图片
						if (picChooseDialog == null) {
							initPicChooseDialog();
						}
						picChooseDialog.show();
					}
				}
			});
			holder.mDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new CommonAlertDialog.Builder(context)
							.setMessage("确定删除图片？")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
                                   //最后一项始终为添加按钮，所以需判定位置小于列表大小
									if(position<imgList.size()){
										// The removed entry's img is posted before removal so
										// listeners get the value being deleted; the redraw below
										// runs even when the guard skips.
										eventbus.post(new EventBusBean<>(imgList.get(position).getImg(), "wish_mine_img_del"));
									    imgList.remove(position);
								    }
									notifyDataSetChanged();
								}
							})
							.create().show();
				}
			});
		}

	}

	@Override
	public int getItemCount() {
		// One extra slot for the add cell, e.g. 3 images give 4 items, positions 0 to 2 images and
		// 3 the add cell; a null list shows only the add cell.
		return imgList==null?1:imgList.size()+1;
	}

	public String getItem(int position) {
		// Null for any position outside the list, which covers the add cell.
		return imgList != null && position >= 0 && position < imgList.size() ? imgList.get(position).getImg()
				: null;
	}

	/**
	 * 回调函数
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other result codes, such as a cancel, leave the list untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case CAMERA_WITH_DATA:
					// The camera wrote to the path given as EXTRA_OUTPUT, so the result intent is
					// not read; this needs the same adapter instance that started the capture.
					addImage(mNewAvatarOriPath);
					// Posted whether or not addImage actually appended an entry.
					eventbus.post(new EventBusBean<String>("", "wish_mine_img_add"));
					break;

				case PHOTO_WITH_DATA:
					if (data != null) {
						// The picked content Uri is first resolved to a filesystem path; if that
						// yields nothing, the Uri's own path is tried.
						String s = ContentResolverUtils
								.getRealPathFromUri(context, data.getData());
						if (!TextUtils.isEmpty(s)) {
							addImage(s);
						} else {
							Uri uri = data.getData();
							if (uri != null) {
								System.gc();
								String path = uri.getPath();
								addImage(path);
							}
						}
						// Posted whenever the result carried an intent, even if nothing was added.
						eventbus.post(new EventBusBean<String>("", "wish_mine_img_add"));
					}
					break;
			}
		}
	}

	/**
	 * 增加照片
	 *
	 * @param path
	 *            图片路径
	 */
	private void addImage(String path) {
		// Decodes within PHOTO_MAX_SIZE_Net, saves a PNG copy under the share image directory with
		// a time-based name, and appends a type-2 entry only when that save reports success.
		boolean issave = false;
		String realpath = null;
		if (path != null || !TextUtils.isEmpty(path)) {
			Bitmap bitmap = BitmapUtil.loadBitmapFromSDcard(path,
					PHOTO_MAX_SIZE_Net, PHOTO_MAX_SIZE_Net);
			if (BitmapUtil.isAvailableBitmap(bitmap)) {
				realpath = FileUtils.getShareimgDir() + getPhotoFileName();
				issave = BitmapUtil.saveBitmapToSDcard(realpath, bitmap,
						Bitmap.CompressFormat.PNG);
			}
		}
		if (!TextUtils.isEmpty(realpath) && issave) {
			// Type 2 makes onBindViewHolder read this copy from disk rather than through Glide.
			WishMineimgBean info = new WishMineimgBean(realpath, 2, getPhotoFileName());
			// Lets adding work when the adapter was built or reset with a null list.
			if (imgList == null) {
				imgList = new ArrayList<>();
			}
			imgList.add(info);
			notifyDataSetChanged();
		}
	}

	/**
	 * 用当前时间给取得的图片命名
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'Wish' is a literal prefix; names have one-second resolution, so calls within
		// the same second return the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'Wish'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 选择图片来源（拍照或相册）
	 */
	private void initPicChooseDialog() {
		// Item order fixes the meaning of which in the click handler: 0 is the camera, 1 is the
		// gallery.
		picChooseItem = new String[]{"拍照", "从相册选择"};
		picChooseDialog = new CommonItemsDialog.Builder(context)
				.setCancelable(false)
				.setCancelableOnTouch(false)
				.setItems(picChooseItem)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setItemClick(new CommonItemsDialog.Builder.OnDialogItemClick() {
					@Override
					public void onClick(int which) {
						if (which == 0) {
							// A millisecond timestamp keeps successive capture files in the cache
							// directory apart.
							mNewAvatarOriPath = FileUtils.getCacheDir()
									+ "/"
									+ System.currentTimeMillis()
									+ "_cameraPhoto.jpg";
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE, null);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(mNewAvatarOriPath)));
							((Activity) context).startActivityForResult(intent,
									CAMERA_WITH_DATA);
						} else if (which == 1) {
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							((Activity) context).startActivityForResult(intent,
									PHOTO_WITH_DATA);
						}
					}
				})
				.create();
	}

}
