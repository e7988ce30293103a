/*
 * Response body for the home page: a list of carousel images and a list of menu entries, each
 * mapped by field name. Either list stays null if the response leaves it out.
 */
package com.zalrevan.ishebao.modal;

import java.util.List;

/**
 * 首页资源：轮播图（index_viewpager）和社保查询菜单（index_menu）
 */
public class Down_Org_QueryBody extends BaseModel {
	private List<Index_viewpager> index_viewpager;
	private List<Index_menu> index_menu;

	public List<Index_viewpager> getIndex_viewpager() {
		return index_viewpager;
	}
	public void setIndex_viewpager(List<Index_viewpager> index_viewpager) {
		this.index_viewpager = index_viewpager;
	}
	public List<Index_menu> getIndex_menu() {
		return index_menu;
	}
	public void setIndex_menu(List<Index_menu> index_menu) {
		this.index_menu = index_menu;
	}

	/**
	 * A carousel entry carries only the image path.
	 */
	public static class Index_viewpager extends BaseModel {
		private String path;

		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
	}

	/**
	 * A menu entry has an int id, which is 0 if absent, a title, a web page address and an image
	 * path.
	 */
	public static class Index_menu extends BaseModel {
		private int id;
		private String title;
		private String webview_url;
		private String path;

		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getWebview_url() {
			return webview_url;
		}
		public void setWebview_url(String webview_url) {
			this.webview_url = webview_url;
		}
		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
	}
}
