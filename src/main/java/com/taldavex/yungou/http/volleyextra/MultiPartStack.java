package com.taldavex.yungou.http.volleyextra;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Volley 网络栈：MultiPartRequest 以 multipart/form-data 发送（文件参数 + 字符串参数），其余请求照常
 */
public class MultiPartStack extends HurlStack {
	private static final String BOUNDARY = "----YungouFormBoundary7MA4YWxkTrZu0gW";

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		if (!(request instanceof MultiPartRequest)) {
			return super.performRequest(request, additionalHeaders);
		}
		MultiPartRequest multiPart = (MultiPartRequest) request;
		HttpURLConnection conn = createConnection(new URL(request.getUrl()));
		conn.setConnectTimeout(request.getTimeoutMs());
		conn.setReadTimeout(request.getTimeoutMs());
		for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
			conn.setRequestProperty(e.getKey(), e.getValue());
		}
		for (Map.Entry<String, String> e : additionalHeaders.entrySet()) {
			conn.setRequestProperty(e.getKey(), e.getValue());
		}
		writeMultipart(conn, multiPart.getStringUploads(), multiPart.getFileUploads());

		int code = conn.getResponseCode();
		if (code == -1) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
				new ProtocolVersion("HTTP", 1, 1), code, conn.getResponseMessage()));
		BasicHttpEntity entity = new BasicHttpEntity();
		InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
		entity.setContent(in);
		entity.setContentLength(conn.getContentLength());
		entity.setContentType(conn.getContentType());
		response.setEntity(entity);
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if (header.getKey() != null) {
				response.addHeader(header.getKey(), header.getValue().get(0));
			}
		}
		return response;
	}

	/**
	 * 以 POST multipart/form-data 写出字符串参数和文件参数（参数名为 map 的 key）
	 */
	public static void writeMultipart(HttpURLConnection conn, Map<String, String> strings,
			Map<String, File> files) throws IOException {
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			if (strings != null) {
				for (Map.Entry<String, String> e : strings.entrySet()) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
					out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> e : files.entrySet()) {
					File file = e.getValue();
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					FileInputStream in = new FileInputStream(file);
					try {
						byte[] buf = new byte[4096];
						int len;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
		} finally {
			out.close();
		}
	}
}
