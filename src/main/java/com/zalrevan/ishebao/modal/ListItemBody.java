/*
 * Request body for the message list: a message id and a user id.
 */
package com.zalrevan.ishebao.modal;

/**
 * 消息列表：msgid为空时取全部消息，否则取该条
 */
public class ListItemBody extends BaseModel {
	private String msgid;
	private String userid;

	public String getMsgid() {
		return msgid;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
