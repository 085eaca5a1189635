/*
 * Loads images into ImageViews from three tiers: an in-memory cache of at most 100 drawables, icon
 * files in local storage, and the network. loadImage sets the URL as the view's tag, shows a
 * cached drawable or a placeholder, and queues a task on the "image" pool. That task tries the
 * file first, then downloads to the file and decodes it. setImageSafe posts the drawable to the
 * main thread only while the view's tag still equals the URL, so a reused view never shows an
 * older image. The map and key list together form a least-recently-used cache, and they are
 * changed under the instance lock.
 */
package com.taldavex.yungou.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.taldavex.yungou.R;
import com.taldavex.yungou.utils.CommonUtils;
import com.taldavex.yungou.utils.FileUtils;
import com.taldavex.yungou.utils.ThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {
	private static ImageLoader mInstance;
	/**
	 * Shared by every decode. Purgeable, input-shareable bitmaps let the system reclaim pixel
	 * memory when it runs short.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Drawable cache keyed by URL. mListDrawableKey holds the same keys from least to most
	 * recently used.
	 */
	public ConcurrentHashMap<String, Drawable> mMapDrawable = new ConcurrentHashMap<String, Drawable>();
	public LinkedList<String> mListDrawableKey = new LinkedList<String>();
	/**
	 * Pending load tasks by URL, so cancel can withdraw a queued load.
	 */
	public ConcurrentHashMap<String, Runnable> mMapRuunable = new ConcurrentHashMap<String, Runnable>();
	private Context mContext;
	private ThreadManager.ThreadPoolProxy mThreadPool;

	private ImageLoader(Context context) {
		this.mContext = context;
		options.inDither = false; // 关闭抖动
		options.inPurgeable = true;// 内存不足时允许图片被回收
		options.inInputShareable = true;// 和上一句一起使用，释放内存
		mThreadPool = ThreadManager.getSinglePool("image");
	}

	/**
	 * Keeps the application context rather than the caller's, so the singleton does not hold onto
	 * an Activity.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ImageLoader(context.getApplicationContext());
		}
		return mInstance;
	}

	public void loadImage(ImageView iv, String url) {
		if (iv != null && !CommonUtils.isEmpty(url)) {
			// The tag must be set before any load starts, because setImageSafe compares against it
			// when a drawable arrives.
			iv.setTag(url);

			Drawable drawable = loadImageFromMemory(url);
			if (drawable != null) {
				setImageSafe(iv, url, drawable);

			} else {
				iv.setImageResource(R.drawable.icon);
				syncLoadImage(iv, url);

			}
		}
	}

	/**
	 * Only a task that has not yet started is removed. A running task has already taken itself out
	 * of the map.
	 */
	public void cancel(String url) {
		Runnable runable = mMapRuunable.remove(url);
		if (runable != null) {
			mThreadPool.cancel(runable);

		}
	}

	private void syncLoadImage(final ImageView iv, final String url) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Removes only if the mapped task is this one. A newer task queued for the same
				// URL stays cancellable.
				mMapRuunable.remove(url, this);
				Drawable drawable = loadImageFromLocal(url);
				if (drawable == null) {
					drawable = loadImageFromNet(url);
				}
				if (drawable != null) {
					setImageSafe(iv, url, drawable);
				}
			}
		};
		mMapRuunable.put(url, runnable);
		mThreadPool.execute(runnable);
	}

	private void setImageSafe(final ImageView iv, final String url,
			final Drawable drawable) {
		// Drops the drawable if the view has since been tagged with another URL. This happens when
		// a list recycles the view.
		if (drawable != null && iv.getTag() != null) {
			Object obj = iv.getTag();
			if (obj instanceof String) {
				String tag = (String) obj;
				if (CommonUtils.isEquals(tag, url)) {
					// 主线程更新UI
					Handler handler = new Handler(mContext.getMainLooper());
					handler.post(new Runnable() {

						@Override
						public void run() {

							iv.setImageDrawable(drawable);
						}
					});
				}
			}

		}

	}

	private Drawable loadImageFromMemory(String url) {
		Drawable drawable = mMapDrawable.get(url);
		if (drawable != null) {
			// Re-adding a hit moves its key to the end of the list, marking it as most recently
			// used.
			addDrawableToMemory(url, drawable);
		}
		return drawable;
	}

	/**
	 * Removing the URL first prevents duplicate keys. Eviction from the front then stops below
	 * 100. For example, with 100 keys, adding a new URL evicts the oldest, and the count stays at
	 * 100.
	 */
	private synchronized void addDrawableToMemory(String url, Drawable drawable) {
		mListDrawableKey.remove(url);
		mMapDrawable.remove(url);
		while (mListDrawableKey.size() >= 100) {
			String k = mListDrawableKey.removeFirst();
			mMapDrawable.remove(k);
		}
		mListDrawableKey.add(url);
		mMapDrawable.put(url, drawable);
	}

	private Drawable loadImageFromLocal(String url) {
		Drawable drawble = null;
		Bitmap bm = null;
		String dir = FileUtils.getIconDir(mContext);
		File file = getIconFile(dir, url);
		if (file == null) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			System.out.println("path:" + dir + url);
			if (in != null) {
				bm = BitmapFactory.decodeFileDescriptor(in.getFD(), null,
						options);
				in.close();

			}

		} catch (OutOfMemoryError e) {
			// On out-of-memory the whole drawable cache is dropped to free bitmaps, and this load
			// returns null.
			synchronized (this) {
				mMapDrawable.clear();
				mListDrawableKey.clear();
			}
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		if (bm != null) {
			drawble = new BitmapDrawable(mContext.getResources(), bm);

		}

		if (drawble != null) {
			// A decoded file also enters the memory cache, so the next loadImage for this URL
			// takes the fast path.
			addDrawableToMemory(url, drawble);
		}

		return drawble;
	}

	private Drawable loadImageFromNet(String url) {
		Drawable drawble = null;
		HttpHelper.HttpResult result = HttpHelper.download(url);
		if (result != null) {
			InputStream in = result.getInputStream();
			if (in != null) {
				String dir = FileUtils.getIconDir(mContext);
				File file = getIconFile(dir, url);
				if (file == null) {
					result.close();
					return drawble;
				}
				// An existing file is deleted before it is rewritten. If there is none, the parent
				// folders are created so the output stream can open.
				if (file.exists()) {
					file.delete();
				} else {
					File pf = new File(file.getParent());
					pf.mkdirs();
				}
				FileOutputStream out = null;
				try {
					byte buffer[] = new byte[1024];
					out = new FileOutputStream(file);
					int len = -1;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.flush();

				} catch (Exception e) {
					e.printStackTrace();
					// A partly written file is removed, so a later load never decodes a truncated
					// image.
					file.delete();
					return drawble;
				} finally {
					try {
						if (out != null) {
							out.close();

						}
						if (result != null) {
							result.close();

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Decodes from the file just written, which also puts the drawable in the memory
				// cache.
				return loadImageFromLocal(url);
			}
			result.close();

		}
		return drawble;
	}

	/**
	 * Returns the file only if its canonical path stays inside the icon directory. For example, a
	 * url of "/a.png" resolves inside it and is returned. A url containing "/../../x" resolves
	 * outside it and gives null.
	 */
	private File getIconFile(String dir, String url) {
		File file = new File(dir + url);
		try {
			String basePath = new File(dir).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			if (file.getCanonicalPath().startsWith(basePath)) {
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
