/*
 * Envelope for a request: a head and a body. The body is typed Object so any body model can go in
 * it.
 */
package com.zalrevan.ishebao.modal;

/**
 * 请求报文：head + body，由AppUtils.ToJSON序列化
 */
public class Root extends BaseModel {
	private Head head;
	private Object body;

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public Object getBody() {
		return body;
	}

	public void setBody(Object body) {
		this.body = body;
	}
}
