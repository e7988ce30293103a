package com.zalrevan.ishebao.modal;

/**
 * 养老资格认证查询：身份证号 + 姓名
 */
public class Gain_YLZGRZBody extends BaseModel {
	private String idcard;
	private String name;

	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
