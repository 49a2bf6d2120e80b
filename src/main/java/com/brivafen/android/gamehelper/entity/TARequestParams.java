/*
 * Bundles what one network call needs: the HTTP method word, a request-type code and the
 * RequestParams. The fragments build one per request for TANetUtil.getData, then route the reply
 * by comparing msg.what with the same code.
 */
package com.brivafen.android.gamehelper.entity;

import com.ta.util.http.RequestParams;

/**
 * 网络请求参数
 */
public class TARequestParams {

	private String postOrGet;// 请求方式：post/get
	private int what;// 请求类型，见ConstantUtil
	private RequestParams params;// 请求参数

	public String getPostOrGet() {
		return postOrGet;
	}

	public void setPostOrGet(String postOrGet) {
		this.postOrGet = postOrGet;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public RequestParams getParams() {
		return params;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}
}
