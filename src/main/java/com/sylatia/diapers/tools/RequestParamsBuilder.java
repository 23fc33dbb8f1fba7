/*
 * Fluent builder for a UTF-8 xUtils POST body. Each add appends one body parameter and returns the
 * builder, and create hands back the same RequestParams object it filled.
 */
package com.sylatia.diapers.tools;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.List;

public class RequestParamsBuilder {

	private RequestParams params = new RequestParams("utf-8");

	private RequestParamsBuilder() {
		super();
	}

	public static RequestParamsBuilder build() {
		return new RequestParamsBuilder();
	}

	public RequestParamsBuilder add(String name, String value) {
		params.addBodyParameter(name, value);
		return this;
	}

	public RequestParamsBuilder add(String name, int value) {
		return add(name, String.valueOf(value));
	}
	
	public RequestParamsBuilder add(String name, List<Integer> list) {
		Gson g = new Gson();
		// The list is sent as one JSON string, so [1, 2, 3] goes out as "[1,2,3]".
		return add(name, g.toJson(list));
	}

	public RequestParamsBuilder add(String name, File file) {
		params.addBodyParameter(name, file);
		return this;
	}

	public RequestParams create() {
		return params;
	}
}
