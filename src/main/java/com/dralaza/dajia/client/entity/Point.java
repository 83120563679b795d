/*
 * A mutable record for one icon on the dial, holding its ids, angle, two coordinate pairs, bitmap
 * and checked state.
 */
package com.dralaza.dajia.client.entity;

import android.graphics.Bitmap;

/**
 * 转盘上的一个图标
 */
public class Point {
	public int id;
	public int flag;
	public int angle;
	public float x;
	public float y;
	public float x_c;
	public float y_c;
	public Bitmap bitmap;
	public boolean isCheck;
}
