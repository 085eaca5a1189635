/*
 * Sends GET and form-encoded POST requests through Apache HttpClient and wraps each response for
 * reading. get, post and download each build a request and pass it to execute, which gets a client
 * from HttpClientFactory and retries failures for as long as the client's retry handler allows.
 * The HttpResult it returns holds the response, client and request. The body can be read once,
 * either as a UTF-8 string or as a raw stream, and close then releases the request and
 * connections.
 */
package com.taldavex.yungou.http;

import com.taldavex.yungou.utils.CommonUtils;
import com.taldavex.yungou.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class HttpHelper {
	/**
	 * Shared logger; execute uses it to record the URL it calls and each failed attempt.
	 */
	public static Logger log = Logger.createLogger(HttpHelper.class
			.getSimpleName());
	public static final String URL = "http://www.mall.example";

	public static HttpResult get(String url) {
		HttpGet httpGet = new HttpGet(url);
		return execute(url, httpGet);

	}

	/**
	 * The parameters are sent as a UTF-8 form body. If that encoding is rejected, the stack trace
	 * is printed and the POST goes out with no body.
	 */
	public static HttpResult post(String url, List<NameValuePair> params) {
		HttpPost httpPost = new HttpPost(url);
		try {
			UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(params,
					"UTF-8");
			httpPost.setEntity(uefEntity);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}
		return execute(url, httpPost);

	}

	/**
	 * Builds the same request as get. Callers such as ImageLoader read the raw bytes through
	 * HttpResult.getInputStream rather than getString.
	 */
	public static HttpResult download(String url) {
		HttpGet httpGet = new HttpGet(url);
		return execute(url, httpGet);

	}

	private static HttpResult execute(String url, HttpRequestBase requestBase) {
		// 参数（含 token）不写入日志
		log.i("实际访问的url：" + url.split("&")[0]);
		boolean isHttps = url.startsWith("https://");
		AbstractHttpClient httpClient = HttpClientFactory.create(isHttps);
		// One context serves every attempt and is also handed to the retry handler, so that
		// handler can see the state of earlier attempts.
		HttpContext httpContext = new SyncBasicHttpContext(
				new BasicHttpContext());
		int retryTimes = 0;
		HttpRequestRetryHandler retryHandler = httpClient
				.getHttpRequestRetryHandler();
		boolean retryRequest = true;
		HttpResponse response = null;
		while (retryRequest) {
			try {
				// executing requests
				response = httpClient.execute(requestBase, httpContext);
				if (response == null) {
					continue;
				}
				return new HttpResult(response, httpClient, requestBase);

			} catch (Exception e) {
				// Any exception is wrapped as an IOException because that is what retryRequest
				// accepts. retryTimes counts 1, 2, … across failures, and the loop ends when the
				// handler returns false.
				IOException ioException = new IOException(e.getMessage());
				retryTimes++;
				retryRequest = retryHandler.retryRequest(ioException,
						retryTimes, httpContext);
				log.e(e.toString());
			}

		}
		// Reached only after the retry handler gives up, so every caller must handle a null
		// result.
		return null;
	}

	/**
	 * Keeps the client and request along with the response, so close can abort the request and
	 * tidy the connection manager.
	 */
	public static class HttpResult {
		private HttpResponse mResponse;
		private HttpClient mHttpClient;
		private HttpRequestBase mRequestBase;
		private InputStream mIn;
		private String mStr;

		public HttpResult(HttpResponse response, HttpClient client,
				HttpRequestBase base) {
			this.mResponse = response;
			this.mHttpClient = client;
			this.mRequestBase = base;
		}

		public int getCode() {
			StatusLine statusLine = mResponse.getStatusLine();
			return statusLine.getStatusCode();
		}

		/**
		 * The decoded body is cached in mStr. Later calls return it unless it is empty. The stream
		 * is read in 4 KB chunks and decoded as UTF-8, and the result is closed in finally, so the
		 * body can be read only once.
		 */
		public String getString() {
			if (!CommonUtils.isEmpty(mStr)) {
				return this.mStr;
			}
			InputStream in = getInputStream();
			if (in != null) {
				ByteArrayOutputStream byteArraybuffer = null;
				try {
					byteArraybuffer = new ByteArrayOutputStream();
					int len = -1;
					byte buffer[] = new byte[1024 * 4];
					while ((len = in.read(buffer)) != -1) {
						byteArraybuffer.write(buffer, 0, len);
					}
					byte[] data = byteArraybuffer.toByteArray();
					mStr = new String(data, "utf-8");
				} catch (Exception e) {
					log.e(e.toString());
				} finally {
					CommonUtils.close(byteArraybuffer);
					close();
				}
			}

			return this.mStr;
		}

		/**
		 * Opens the entity stream only for status codes below 300. For example, 200 yields a
		 * stream, while 302 or 404 yields null. The stream is cached for reuse and for close.
		 */
		public InputStream getInputStream() {
			if (mIn == null) {
				int code = getCode();
				if (code < 300) {
					HttpEntity httpEntity = mResponse.getEntity();
					try {
						mIn = httpEntity.getContent();
					} catch (Exception e) {
						log.e(e.toString());
					}
				}
			}

			return mIn;
		}

		/**
		 * Aborting the request releases its connection. Closing the stream and expired connections
		 * frees what is left, so call this after reading.
		 */
		public void close() {
			if (mRequestBase != null) {
				mRequestBase.abort();
			}
			CommonUtils.close(mIn);

			if (mHttpClient != null) {
				ClientConnectionManager mgr = mHttpClient
						.getConnectionManager();
				mgr.closeExpiredConnections();
			}
		}
	}
}
