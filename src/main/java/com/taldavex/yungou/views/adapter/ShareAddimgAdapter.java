/*
 * Shows picked images in a RecyclerView grid that always ends with one empty "add" cell. Tapping
 * that empty cell opens a two-item dialog that starts either camera capture or a gallery pick
 * through the hosting Activity. The Activity must pass its onActivityResult calls on to this
 * adapter, which then saves a scaled PNG copy and records both paths. pathList holds the paths
 * shown in the cells, and bitList holds the saved copies at the same indices. The delete button,
 * after confirmation, removes one index from both lists. The Context passed in must be an
 * Activity, because it is cast to Activity to start the pickers.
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

import com.taldavex.yungou.R;
import com.taldavex.yungou.utils.BitmapUtil;
import com.taldavex.yungou.utils.ContentResolverUtils;
import com.taldavex.yungou.utils.DeviceUtils;
import com.taldavex.yungou.utils.FileUtils;
import com.taldavex.yungou.views.CommonAlertDialog;
import com.taldavex.yungou.views.CommonItemsDialog;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareAddimgAdapter extends RecyclerView.Adapter<ShareAddimgAdapter.ImageHolder> {

	/**
	 * Source paths shown in the cells; entry i here pairs with entry i of bitList while only
	 * addImage and the delete handler change the two lists.
	 */
	private List<String> pathList = new ArrayList<String>();
	/**
	 * Paths of the scaled PNG copies written by addImage.
	 */
	private List<String> bitList = new ArrayList<String>();
	
	private Context context;
	private EventBus eventbus;
	private CommonItemsDialog picChooseDialog;
	
	/**
	 * Thumbnail decode bound: 72 times the DeviceUtils density value, e.g. a value of 2.0 gives
	 * 144.
	 */
	private int PHOTO_MAX_SIZE = (int)(72 * DeviceUtils.getDensityValue());
	/**
	 * Bound for the saved copy, e.g. 150 × 2.0 = 300.
	 */
	private int PHOTO_MAX_SIZE_Net = (int)(150 * DeviceUtils.getDensityValue());
	
	/**
	 * Target file of the latest camera capture; set just before the capture intent starts and read
	 * when CAMERA_WITH_DATA comes back.
	 */
	private String mNewAvatarOriPath = "";
	private static final int CAMERA_WITH_DATA = 100;
    private static final int PHOTO_WITH_DATA = 102;
	
	private RecyclerView recyclerView;

	/**
	 * The RecyclerView is kept so that clicked views can be mapped back to adapter positions.
	 */
	public ShareAddimgAdapter(Context c, RecyclerView recylerView){
		this.context = c;
		recyclerView = recylerView;
		
	}
	
	public List<String> getPathList() {
		return pathList;
	}

	/**
	 * Replaces the list without a refresh, and bitList is left as it is, so the caller keeps the
	 * two lists aligned.
	 */
	public void setPathList(List<String> pathList) {
		this.pathList = pathList;
	}
	
	
	public List<String> getBitList() {
		return bitList;
	}

	public void setBitList(List<String> bitList) {
		this.bitList = bitList;
	}

	public void setEventbus(EventBus eventbus) {
		this.eventbus = eventbus;
	}

	

	@Override
	public ImageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		final View view = View.inflate(viewGroup.getContext(), R.layout.share_img_add_item, null);

		ImageHolder viewHolder = new ImageHolder(view); 
		viewHolder.mImage = (ImageView)view.findViewById(R.id.share_imgitem_icon);
		viewHolder.mDel = (ImageButton)view.findViewById(R.id.share_imgitem_del);
		// The whole cell gets a click listener, but ItemClick acts only on the empty add cell.
		viewHolder.setButnOnclick(view);
		viewHolder.setButnDel();
		
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ImageHolder c, int i) {
		if (getItemCount() != 0) {
			// For the last position (i == pathList.size()) getItem returns null, so the else
			// branch renders the add cell.
			String path = getItem(i);
			if (path != null && !TextUtils.isEmpty(path)) {
				c.mDel.setVisibility(View.VISIBLE);
				Bitmap bitmap = BitmapUtil.loadBitmapFromSDcard(path, PHOTO_MAX_SIZE, PHOTO_MAX_SIZE);
				if (BitmapUtil.isAvailableBitmap(bitmap)) {
					c.mImage.setImageBitmap(bitmap);
				}
			} else {
				// A recycled holder may still show an old image, so the add cell clears it and
				// hides the delete button.
				c.mImage.setImageBitmap(null);
				c.mDel.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemCount() {
		// Adds one trailing add cell, e.g. 3 paths give 4 cells, and a null list gives 1.
		return pathList == null ? 1 : pathList.size() + 1;
	}
	
	public String getItem(int position) {
		return (pathList == null || position < 0 || position >= pathList.size()) ? null : pathList.get(position);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK goes on; request codes other than the two defined ones are ignored.
		if (resultCode != Activity.RESULT_CANCELED) { // 0 取消
			if (resultCode == Activity.RESULT_OK) {
				switch(requestCode) {
				case CAMERA_WITH_DATA:
					// The camera wrote its image to mNewAvatarOriPath because of EXTRA_OUTPUT, so
					// the result intent is not read here.
					addImage(mNewAvatarOriPath);
					break;
				
				case PHOTO_WITH_DATA:
					if (data != null) {
						// Tries to resolve the returned URI to a file path; if that fails, the
						// URI's own path component is used instead.
						String imageFiltePath = ContentResolverUtils.getRealPathFromUri(context, data.getData());
						if (!TextUtils.isEmpty(imageFiltePath)) {
							addImage(imageFiltePath);
						} else {
							Uri uri = data.getData();
							if (null == uri) {
								return;
							}
							System.gc();
							String path = uri.getPath();
							addImage(path);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * The original path goes into pathList only when its scaled PNG copy is saved into bitList, so
	 * that the two lists stay aligned; then the list is refreshed.
	 */
	private void addImage(String path) {
		boolean issave = false;
		if (path != null || !TextUtils.isEmpty(path)) {
			
			// Loads the image with both sides bounded by PHOTO_MAX_SIZE_Net before it is saved.
			Bitmap bitmap = BitmapUtil.loadBitmapFromSDcard(path, PHOTO_MAX_SIZE_Net, PHOTO_MAX_SIZE_Net);
			if (BitmapUtil.isAvailableBitmap(bitmap)) {
				String realpath = FileUtils.getShareimgDir() + getPhotoFileName();
				issave = BitmapUtil.saveBitmapToSDcard(realpath, bitmap, Bitmap.CompressFormat.PNG);
				if (issave) {
					bitList.add(realpath);
					
				}
			}
		}
		
		if (issave) {
			// A failed decode or save leaves both lists untouched and skips the refresh.
			pathList.add(path);
			this.notifyDataSetChanged();
		} 	
	}

    @SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted literal plus date and time to the second give a name of the form
		// Share_yyyyMMdd_HHmmss.jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'Share'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private String[] picChooseItem;

	/**
	 * Built on the first tap of the add cell and reused afterwards.
	 */
	private void initPicChooseDialog() {
		picChooseItem = new String[] {"拍照","从相册选择"};
		picChooseDialog = new CommonItemsDialog.Builder(context)
				.setCancelable(false)
				.setCancelableOnTouch(false)
				.setItems(picChooseItem)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								return;
							}
						})
				.setItemClick(new CommonItemsDialog.Builder.OnDialogItemClick() {
							@Override
							public void onClick(int which) {
								if (which == 0) { // 拍照
									// A millisecond timestamp in the cache directory names the
									// capture file; it is stored in the field before launch so the
									// result handler can find it.
									mNewAvatarOriPath = FileUtils.getCacheDir()	+ "/" + System.currentTimeMillis()	+ "_cameraPhoto.jpg";
									Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
									takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mNewAvatarOriPath)));
									((Activity)context).startActivityForResult(takePictureIntent, CAMERA_WITH_DATA);
								} else {
									if (which == 1) { // 从相册选择
										Intent intent = new Intent();
										intent.setType("image/*");
										intent.setAction(Intent.ACTION_GET_CONTENT);
										((Activity)context).startActivityForResult(intent, PHOTO_WITH_DATA);
									}
								}
							}
						}).create();
	}
	
	
	
	/**
	 * Keeps the root view so that the delete handler can look up the cell's position.
	 */
	public final class ImageHolder extends RecyclerView.ViewHolder{
		private View view;
		private ImageView mImage;
		private ImageButton mDel;
		

        public ImageHolder(View view) {
            super(view);
            this.view = view;
        }
        
        public void setButnOnclick(View butn){
        	butn.setOnClickListener(new ItemClick());
        }

		public void setButnDel() {
			mDel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position is taken when the delete button is tapped, before the dialog
					// opens, and used when the user confirms.
					final int position = recyclerView.getChildPosition(view);
	                   new CommonAlertDialog.Builder(context)
						.setMessage("确定删除图片？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Each list is bounds-checked on its own, so a shorter list is
								// skipped rather than throwing.
								if (position < pathList.size()) {
									pathList.remove(position);
								}
								// 移除缓存图片路径
								if (position < bitList.size()) {
									bitList.remove(position);
								}
								notifyDataSetChanged();
							}

						}).create().show();
				}
			});
		}
        
	}
	
	private class ItemClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Maps the tapped cell view to its adapter position.
			int position = recyclerView.getChildPosition(v);
			
			String path = getItem(position);
			// Only the empty add cell opens the chooser; tapping a filled cell does nothing here.
			if (path == null || TextUtils.isEmpty(path)) {
				if (picChooseDialog == null) {
					initPicChooseDialog();
				}
				picChooseDialog.show();
			}
		}
		
	}

}
