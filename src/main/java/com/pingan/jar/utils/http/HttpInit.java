/*
 * Builds and holds two Apache HttpClient instances with the same settings: a general client and a
 * separate client for uploads. The general client is created lazily with double-checked locking on
 * its volatile field, or eagerly by init(), which replaces any existing one. The upload client is
 * created lazily without locking, and it can be shut down and dropped so that the next
 * getUploadClient call builds a fresh one. Each client uses a thread-safe connection pool, UTF-8,
 * HTTP/1.1, strict hostname checking and a retry rule that retries only responses the server
 * dropped.
 */
package com.pingan.jar.utils.http;

import com.pingan.common.core.log.ZNLog;

import java.io.IOException;

import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求client
 */
public class HttpInit {
	/**
	 * Created when the class loads, so getInstance needs no locking or null check.
	 */
	public static final HttpInit httpInit = new HttpInit();
	
	private volatile HttpClient httpClient = null;           //通用Client
	private HttpClient httpUploadClient = null;     //上传文件专用Client

	public static HttpInit getInstance() {
		return httpInit;
	}

	/** 获取上传文件专用Client */
	public HttpClient getUploadClient() {
		if (httpUploadClient == null) {
			httpUploadClient = this.createHttpClient();
		}
		return httpUploadClient;
	}

	public void closeUploadClient() {
		if (httpUploadClient != null && httpUploadClient.getConnectionManager() != null) {
			try {
				httpUploadClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				ZNLog.d("HttpInit","http close:"+e.getMessage());
			}
		}
		// Cleared even when shutdown threw, so the next getUploadClient call always builds a new
		// client.
		httpUploadClient = null;
	}

	/**
	 * 创建Client
	 */
	public void init() {
		httpClient = this.createHttpClient();
	}

	/** 创建HttpClient并作相关设置（如配置参数：版本号、字符集、连接超时、获取数据超时等，使用https证书） */
	private HttpClient createHttpClient() {
		// 创建HttpParams以用来设置连接
		BasicHttpParams params = new BasicHttpParams();
		// 设置http version支持
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// 使用内容字符编码
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
		// 连接建立时间和读取时间
		HttpConnectionParams.setSoTimeout(params, 30000);
		// Together with the read timeout above, this allows 30 s to connect and 30 s to wait for
		// data. The next line allows 5 s to get a free connection from the pool.
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		ConnManagerParams.setTimeout(params, 5000);
        // 注册连接所需协议
		SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
		sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER); //设置证书完全匹配验证（to the hostname）
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", sf, 43053));
		schemeRegistry.register(new Scheme("https", sf, 43443));
		schemeRegistry.register(new Scheme("https", sf, 443));

		// 创建一个线程安全的tcp连接管理器
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		// 基于连接管理器tcpConnManager和HttpParams创建一个HttpClient
		DefaultHttpClient client = new DefaultHttpClient(manager, params);
		client.setCookieStore(null);
		client.setCookieSpecs(null);// 不使用cookie
		client.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
			public boolean retryRequest(final IOException exception, final int executionCount, final HttpContext context) {
				// executionCount is 1 on the first failure. Failures 1 and 2 are retried when the
				// exception is NoHttpResponseException and the third stops, so there are at most
				// three attempts in all. Any other IOException is not retried.
				if (executionCount >= 3) {// 如果超过最大重试次数,那么就不要继续了
					return false;
				}
				if (exception instanceof NoHttpResponseException) {// 如果服务器丢掉了连接,那么就重试
					return true;
				}
				return false;
			}
		});
		return client;
	}
	
	public void shutdownHttpClient() {
		// Leaves the field set, so after this call getHttpClient keeps returning the shut-down
		// client until init() builds a new one.
		if (httpClient != null && httpClient.getConnectionManager() != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/** 获取Client */
	public HttpClient getHttpClient() {
		if (httpClient == null) {
			synchronized (HttpInit.class) {
				if (httpClient == null) {
					httpClient = this.createHttpClient();
				}
			}
		}
		return httpClient;
	}
}
