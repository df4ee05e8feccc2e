/*
 * Stand-in for the d3f framework's HTTP utility (com.dkntech.utils), which no registry serves.
 * It hands the work on to a pooled Apache HttpClient 4.
 */
package com.dkntech.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	private static CloseableHttpClient client;

	/**
	 * A timeout of 0 means none.
	 */
	public static void init(int maxTotal, int maxPerRoute, int timeout) {
		PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();
		cm.setMaxTotal(maxTotal);
		cm.setDefaultMaxPerRoute(maxPerRoute);
		RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build();
		client = HttpClients.custom().setConnectionManager(cm).setDefaultRequestConfig(config).build();
	}

	public static void cleanUp() {
		try {
			if (client != null) {
				client.close();
			}
		} catch (IOException e) {
		}
		client = null;
	}

	/**
	 * Sends params as form fields (in the query for GET), appends the body to response and returns
	 * the HTTP status.
	 */
	public static int rest(String url, String method, Map<String, String> params, Map<String, String> headers,
			StringBuffer response) throws ClientProtocolException, IOException {
		RequestBuilder rb = RequestBuilder.create(method).setUri(url).setCharset(StandardCharsets.UTF_8);
		if (params != null) {
			params.forEach(rb::addParameter);
		}
		if (headers != null) {
			headers.forEach(rb::addHeader);
		}
		try (CloseableHttpResponse res = client.execute(rb.build())) {
			HttpEntity entity = res.getEntity();
			if (entity != null) {
				response.append(EntityUtils.toString(entity, StandardCharsets.UTF_8));
			}
			return res.getStatusLine().getStatusCode();
		}
	}
}
