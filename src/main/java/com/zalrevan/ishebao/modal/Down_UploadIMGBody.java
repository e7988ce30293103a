/*
 * Holds a list of Imgs entries, each a static nested pair of imgname and imgurl strings. The list
 * getter returns the stored list itself, and the list is null until set.
 */
package com.zalrevan.ishebao.modal;

import java.util.List;

/**
 * 上传文件
 */
public class Down_UploadIMGBody  extends BaseModel{
	private List<Imgs> imgs;
	public void setImgs(List<Imgs> imgs) {
		this.imgs = imgs;
	}
	public List<Imgs> getImgs() {
		return this.imgs;
	}
	public static class Imgs extends BaseModel{
		private String imgname;
		private String imgurl;
		public void setImgname(String imgname) {
			this.imgname = imgname;
		}
		public String getImgname() {
			return this.imgname;
		}
		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}
		public String getImgurl() {
			return this.imgurl;
		}

	}
	
}
