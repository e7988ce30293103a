package com.zalrevan.ishebao.modal;

/**
 * Per its field note, zjhm carries the login id here. xzzx has no default.
 */
public class Up_Pay_inforBody extends BaseModel{
	/**
	 * 登录id
	 */
	private String zjhm;

	private String xzzx;

	/**
	 * @return the zjhm
	 */
	public String getZjhm() {
		return zjhm;
	}

	/**
	 * @param zjhm the zjhm to set
	 */
	public void setZjhm(String zjhm) {
		this.zjhm = zjhm;
	}

	/**
	 *
	 * @return xzzx
	 */
	public String getXzzx() {
		return xzzx;
	}

	/**
	 *
	 * @param xzzx
	 */
	public void setXzzx(String xzzx) {
		this.xzzx = xzzx;
	}
	
}
