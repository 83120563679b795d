/*
 * A mutable bean for one row of the more list, holding a numeric id, a name and content text, each
 * set and read through its accessors.
 */
package com.dralaza.dajia.client.entity;

/**
 * 更多列表项
 */
public class MoreEntity {
	private int id;
	private String name;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
