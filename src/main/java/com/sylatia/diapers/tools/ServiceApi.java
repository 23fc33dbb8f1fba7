/*
 * Sends blocking POST requests for login, password change, SMS sending and service info, and
 * returns the raw response body as text. One shared instance holds an xUtils HttpUtils configured
 * once, and sendPostSync carries every call. Each endpoint builds its form fields with
 * RequestParamsBuilder and appends its path to the base URL through getURL.
 */
package com.sylatia.diapers.tools;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sylatia.diapers.sp.SettingSP;

public class ServiceApi {

	public static final String SERVICE_URL = "https://api.service.example/AiSuShuo/";
	private HttpUtils httpUtils;

	private static ServiceApi instance;
	private static Object lock = new Object();
	private static SettingSP sp = null;
	private String token = "";

	private ServiceApi() {
		httpUtils = new HttpUtils();
		// Failed requests are retried up to 5 times, and up to 20 requests can run at once.
		httpUtils.configRequestRetryCount(5);
		httpUtils.configRequestThreadPoolSize(20);
	}

	public void setToken(String _token) {
		token = _token;
	}

	public static ServiceApi getInstance(Context context) {
		synchronized (lock) {
			if (instance == null) {
				instance = new ServiceApi();
				// The settings store is fetched with the same Context, and only on first creation.
				sp = SettingSP.getInstance(context);
			}
		}
		return instance;
	}

	public String getServiceInfo() {
		String url = getServiceInfoUrl();
		return sendPostSync(url, null);
	}

	public static String getServiceInfoUrl() {
		return "http://info.service.example/match/getwenjain";
	}

	public String changePassword(final String phone, final String newPassword) {
		String url = getURL("UserPassUpdate");

		RequestParams params = RequestParamsBuilder.build()//
				.add("UserPhone", phone)//
				.add("UserPass", newPassword) //
				.create();

		return sendPostSync(url, params);
	}

	public String login(final String account, final String password) {
		String url = getURL("UserLogin");

		RequestParams params = RequestParamsBuilder.build()//
				.add("UserPhone", account)//
				.add("UserPass", password) //
				.create();//

		return sendPostSync(url, params);
	}

	public String getSms(final String phone) {
		String url = getURL("SmsSend");

		RequestParams params = RequestParamsBuilder.build()//
				.add("Phone", phone)//
				.create();//

		return sendPostSync(url, params);
	}

	public String getURL(final String path) {
		return SERVICE_URL + path;
	}

	public String sendPostSync(String url, RequestParams params) {

		String response = "";
		try {
			// Blocks until the reply arrives, so this must run off the Android main thread, where
			// network calls throw NetworkOnMainThreadException.
			ResponseStream responseStream = httpUtils.sendSync(
					HttpRequest.HttpMethod.POST, url, params);
			response = responseStream.readString();
			Log.d("test", "response====:" + response);
		} catch (Exception e) {
			e.printStackTrace();
			if (e != null && e.getMessage() != null) {
				Log.d("test error:", e.getMessage());
			}
		}

		// Any exception yields "", which callers cannot tell apart from an empty reply.
		return response;
	}

}
