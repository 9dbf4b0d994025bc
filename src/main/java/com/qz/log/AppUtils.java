/*
 * Posts form-encoded parameters over HTTP and returns the reply body as text. getInstance hands
 * out one shared instance, created on the first call under the class lock. Both public senders go
 * through the same post and differ only in the server they are meant for.
 */
package com.qz.log;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class AppUtils {
	private static AppUtils sInstance;

	public static synchronized AppUtils getInstance(Context c) {
		if (sInstance == null)
			sInstance = new AppUtils();
		return sInstance;
	}

	// 日志服务器
	public String sendMessageToServerByPostFun(String url, List<NameValuePair> params) throws IOException {
		return post(url, params);
	}

	// 支付方式选择服务器
	public String sendPayInfoToServerByPost(String url, List<NameValuePair> params) throws IOException {
		return post(url, params);
	}

	// 以表单方式POST参数, 返回应答内容
	private String post(String url, List<NameValuePair> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair p : params) {
			// The separator goes only between pairs, so (a, "x y") then (b, "1") encodes as
			// a=x+y&b=1.
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Writing the body before getInputStream sends the request; the 10 s limits apply to
			// connecting and to each read.
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// An HTTP error status makes this throw IOException, so callers get an exception
			// rather than an error page.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				body.write(buf, 0, n);
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
