/*
 * Resolves the app's cache, icon, image and share-image directories, creating each on demand, and
 * copies streams into files. The directories live under external storage when it is mounted,
 * otherwise under internal files storage.
 */
package com.taldavex.yungou.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/** 应用目录下的子目录（不存在则创建），以 "/" 结尾 */
	private static String getDir(String name) {
		// Both roots already end with a slash, so the name is appended directly. The returned path
		// adds a trailing slash so callers can append a file name.
		String root = PhoneDeviceData.isSDExist() ? PhoneDeviceData.getSDPath() : PhoneDeviceData.getDataPath();
		File dir = new File(root + name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}

	public static String getCacheDir() {
		return getDir("cache");
	}

	public static String getIconDir(Context context) {
		return getDir("icon");
	}

	public static String getImgdataDir() {
		return getDir("imgdata");
	}

	public static String getShareimgDir() {
		return getDir("shareimg");
	}

	/** 把输入流写入文件（创建上级目录），写完关闭流 */
	public static void writeFile(InputStream in, String path, boolean append) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			// With append set to true, data is added to an existing file; with false, the file is
			// truncated.
			out = new FileOutputStream(file, append);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			// The input stream is closed too, so the caller must not reuse it. Both closes run
			// even if the copy fails.
			IOUtils.close(out);
			IOUtils.close(in);
		}
	}
}
