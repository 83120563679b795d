/*
 * Holds one announcement's title, filled from the "title" field of a notice JSON item.
 */
package com.dralaza.dajia.client.entity;

/**
 * 公告
 */
public class NoticeSimpleInfo {
	public String noticeTitle;
}
