/*
 * A mutable bean for one banner item: the image to draw, a type code choosing how a tap is
 * handled, a title and a URL. Fields stay null or 0 until their setters run.
 */
package com.dralaza.dajia.client.entity;

import android.graphics.drawable.Drawable;

/**
 * 首页 banner 项：type 0 打开界面，1 打开网页，2 周边检索
 */
public class GalleryEntity {
	private Drawable drawable;
	private int type;
	private String title;
	private String url;

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
