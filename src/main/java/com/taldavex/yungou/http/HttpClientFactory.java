package com.taldavex.yungou.http;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HttpClient 工厂：每次请求新建一个客户端，失败时重试 3 次
 */
public class HttpClientFactory {
	private static final int TIMEOUT = 20 * 1000;

	public static AbstractHttpClient create(boolean isHttps) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		SchemeRegistry registry = new SchemeRegistry();
		if (isHttps) {
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		} else {
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		}
		DefaultHttpClient client = new DefaultHttpClient(new SingleClientConnManager(params, registry), params);
		client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, false));
		return client;
	}
}
