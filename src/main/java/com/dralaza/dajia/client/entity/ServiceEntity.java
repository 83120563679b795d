/*
 * An immutable service-menu item: all six values come in through the constructor and can only be
 * read afterwards. activityName and url are plain strings, and nothing here checks that they name
 * a real screen or address.
 */
package com.dralaza.dajia.client.entity;

import android.graphics.drawable.Drawable;

/**
 * 服务菜单项
 */
public class ServiceEntity {
	private int id;
	private String title;
	private Drawable drawable;
	private int type;
	private String activityName;
	private String url;

	public ServiceEntity(int id, String title, Drawable drawable, int type,
			String activityName, String url) {
		this.id = id;
		this.title = title;
		this.drawable = drawable;
		this.type = type;
		this.activityName = activityName;
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public int getType() {
		return type;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getUrl() {
		return url;
	}
}
