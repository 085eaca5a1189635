/*
 * Shared base for the request classes: it owns a Gson instance set up with a custom Date adapter
 * and offers two ways to fetch JSON. load sends a GET built from getKey plus getParames when the
 * network is up; otherwise it reads a cached file named by the same key and parameters. postLoad
 * always posts form fields to a given path and never touches the cache. Both routes end in the
 * subclass's parseFromJson. saveToLocal writes a cache file whose first line is an expiry
 * timestamp, and loadFromLocal checks that timestamp.
 */
package com.taldavex.yungou.http.protocol;

import android.content.Context;

import com.taldavex.yungou.bean.CustomDateTypeAdapter;
import com.taldavex.yungou.http.HttpHelper;
import com.taldavex.yungou.utils.CommonUtils;
import com.taldavex.yungou.utils.FileUtils;
import com.taldavex.yungou.utils.IOUtils;
import com.taldavex.yungou.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class BaseProtocol<Data> {
	private Context mContext;
	/**
	 * Built per instance in the constructor with CustomDateTypeAdapter registered for Date, so
	 * subclasses mapping Date fields use that adapter.
	 */
	protected Gson gson;
	public static final String cachePath = "";
	public static Logger log = Logger.createLogger(BaseProtocol.class
			.getSimpleName());

	public BaseProtocol(Context context) {
		mContext = context;
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Date.class, new CustomDateTypeAdapter());
		gson = builder.create();
	}

	/**
	 * Null JSON from either source returns null before parsing, so subclasses reached through load
	 * never see null input. A failed GET does not fall back to the cache; the cache is read only
	 * when there is no network.
	 */
	public Data load(Context context) {
		String json = null;
		if (CommonUtils.isNetworkConnected(context)) {
			json = loadFromNetGet();
		} else {
			json = loadFromLocal(context);
		}
		if (json == null) {
			return null;
		}
		log.i("Json 数据:" + json);
		// 解析数据
		return parseFromJson(json);
	}

	protected String loadFromLocal(Context context) {

		String path = FileUtils.getCacheDir();
		BufferedReader reader = null;
		// The file name is the cache directory plus getKey plus getParames, so each distinct
		// parameter string has its own file.
		try {
			reader = new BufferedReader(new FileReader(path + getKey()
					+ getParames()));
			// 首行记录失效时间戳，用于判断数据是否过期
			String cacheTime = reader.readLine();
			// 如果缓存时间大于系统当前时间则为有效数据
			if (Long.valueOf(cacheTime) > System.currentTimeMillis()) {
				StringBuilder sb = new StringBuilder();
				String str;
				// 以行为单位,读取数据,拼接
				while ((str = reader.readLine()) != null) {
					sb.append(str);
				}
				log.i("从本地加载JSON数据成功     " + path + getKey() + getParames());
				return sb.toString();
			}
		} catch (Exception e) {
			log.i("从本地加载JSON数据失败");
			log.e(e.toString());
		} finally {
			IOUtils.close(reader);
		}

		return null;
	}

	protected String loadFromNetGet() {
		String jsonData = null;
		// 定义全路径的URL,以get形式请求数据
		// 请求URL由路径, 与参数拼接而成
		String url = "https://api.shop.example" + getKey() + getParames();

		// A null HttpResult means no response was obtained and leaves jsonData null.
		HttpHelper.HttpResult result = HttpHelper.get(url);
		log.i("get 请求url： https://api.shop.example   请求key： " + getKey());
		// 有返回结果说明网络请求成功
		if (result != null) {
			// 获取网络请求通过的数据
			jsonData = result.getString();
			// 关闭链接
			result.close();
		}
		return jsonData;
	}

	/**
	 * Unlike load, this passes the JSON to parseFromJson even when it is null, so subclasses that
	 * use POST must accept null input.
	 */
	public Data postLoad(String path, List<NameValuePair> params) {
		// 从网络获取字符串
		String json = loadFromNetPost(path, params);
		log.i("postLoad---->" + json);
		return parseFromJson(json);
	}

	private String loadFromNetPost(String path, List<NameValuePair> params) {

		String jsonData = null;
		// 定义全路径的URL,以post形式请求数据
		String url = "https://api.shop.example" + path;

		HttpHelper.HttpResult result = HttpHelper.post(url, params);
		log.i("post 请求url： https://api.shop.example" + path);
		if (result != null) {
			// 获取网络请求通过的数据
			jsonData = result.getString();
			// 关闭链接
			result.close();
		}

		return jsonData;
	}

	/**
	 * 保存Json字符串到本地
	 */
	protected void saveToLocal(Context context, String json) {
		String path = FileUtils.getCacheDir() + getKey() + getParames();
		FileWriter writer = null;
		try {

			// Parent directories are created first because keys such as
			// "/?api/information/putdata" contain slashes and so name nested paths under the cache
			// directory.
			File file = new File(path).getParentFile();
			if (file != null && !file.exists()) {
				file.mkdirs();
			}

			writer = new FileWriter(path);
			// 首行记录时间戳, 时间为失效时间
			long expired = System.currentTimeMillis() + 3600 * 1000;
			writer.write(expired + "" + "\r\n");
			writer.write(json.toCharArray());
			writer.flush();
			log.i("保存JSON数据到本地成功   " + path);
		} catch (Exception e) {
			log.i("保存JSON数据到本地失败---->" + e.toString());
		} finally {
			IOUtils.close(writer);
		}

	}

	protected abstract String getKey();

	/**
	 * By default nothing is added to the URL or the cache name; subclasses that send query values
	 * override this.
	 */
	protected String getParames() {
		return "";
	}

	protected abstract Data parseFromJson(String json);
}
