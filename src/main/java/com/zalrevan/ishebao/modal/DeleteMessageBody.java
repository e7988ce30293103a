/*
 * Request body for deleting a message, keyed by message id and user id.
 */
package com.zalrevan.ishebao.modal;

/**
 * 删除消息
 */
public class DeleteMessageBody extends BaseModel {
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
