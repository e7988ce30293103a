/*
 * Response head with a result code, a message text and a verification code, each held as a String
 * with a plain getter and setter.
 */
package com.zalrevan.ishebao.modal;

/**
 * 响应头：code为"0"、"8888"（版本检查另有"0000"）表示成功，其余失败并以text提示
 */
public class DownHead extends Head {
	private String code;
	private String text;
	private String verificationcode;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getVerificationcode() {
		return verificationcode;
	}
	public void setVerificationcode(String verificationcode) {
		this.verificationcode = verificationcode;
	}
}
