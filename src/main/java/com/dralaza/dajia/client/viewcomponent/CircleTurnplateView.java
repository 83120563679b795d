/*
 * Draws a ring of service icons around a fixed center, lets the user drag to rotate the ring and
 * tap an icon to select it. The constructor builds one Point per service with an evenly spaced
 * angle and then computes screen coordinates. dispatchTouchEvent handles the gestures. On each
 * move it shifts every angle by the change in touch angle around the center and recomputes the
 * coordinates. On release it hit-tests the icons, reports a hit to the listener and clears
 * tempDegree. onDraw reads the same points, icons and titles to paint the background discs, a
 * center image and each icon with its label.
 */
package com.dralaza.dajia.client.viewcomponent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.entity.Point;
import com.dralaza.dajia.client.entity.ServiceEntity;

import java.util.ArrayList;

/**
 * 创建转盘视图
 * 
 */
public class CircleTurnplateView extends View implements View.OnTouchListener {
	private Paint mPaint = new Paint();
	private Paint paintCircle = new Paint();

	/**
	 * Indexed by list position in loadIcons, the same index that initPoints and onDraw read.
	 */
	private Bitmap[] icons = new Bitmap[256];

	/**
	 * Titles stored at the same list index as icons, so both arrays hold at most 256 services.
	 */
	private String[] txts = new String[256];
	private OnTurnplateListener onTurnplateListener;

	/* 图标个数 */
	private int pointCount = 8;

	/* 转盘圆心的位置 */
	private int mPointX = 0;
	private int mPointY = 0;

	/**
	 * Radius of the ring of icon centers, not of the painted background.
	 */
	private int mRadius = 0;

	private Point[] points;

	/**
	 * Unsigned touch angle (0 to 180 from acos) of the previous move sample; 0 means no earlier
	 * sample, so the next delta is 0.
	 */
	private int tempDegree = 0;

	private Matrix mMatrix = new Matrix();
	private int chooseBtn = 999;

	/**
	 * switchScreen calls this listener without a null check, so set it before a release can land
	 * on an icon.
	 */
	public void setOnTurnplateListener(OnTurnplateListener onTurnplateListener) {
		this.onTurnplateListener = onTurnplateListener;
	}

	/**
	 * @param context
	 * @param mServiceEntity
	 * @param mPointX
	 *            圆心坐标X点
	 * @param mPointY
	 * @param mRadius
	 *            所有图标的组成的圆的半径
	 */
	public CircleTurnplateView(Context context,
			ArrayList<ServiceEntity> mServiceEntity, int mPointX, int mPointY,
			int mRadius) {
		super(context);
		// loadIcons must run first: it sets pointCount and fills icons, and initPoints reads both.
		// computeCoordinates needs the points that initPoints builds.
		loadIcons(mServiceEntity);
		this.mPointX = mPointX;
		this.mPointY = mPointY;
		this.mRadius = mRadius;
		initPoints(mServiceEntity);
		computeCoordinates();
	}

	/**
	 * 缓存图片
	 * 
	 * @param id
	 * @param mDrawable
	 * @param serviceText
	 */
	public void loadBitmaps(int id, Drawable mDrawable, String serviceText) {
		// Every icon is drawn into a square bitmap w pixels wide, whatever the drawable's own
		// size; onDraw uses the same dimension to size the outer disc.
		int w = (int) getResources().getDimension(R.dimen.t_margin_fifty);
		Bitmap bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		mDrawable.setBounds(0, 0, w, w);
		mDrawable.draw(canvas);
		icons[id] = bitmap;
		txts[id] = serviceText;
	}

	/**
	 * @param mServiceEntity
	 */
	public void loadIcons(ArrayList<ServiceEntity> mServiceEntity) {
		// An empty list gives pointCount 0, so initPoints and the draw loops never run and the
		// angle division is never reached.
		pointCount = mServiceEntity.size();
		int size = mServiceEntity.size();
		for (int i = 0; i < size; i++) {
			ServiceEntity service = mServiceEntity.get(i);
			Drawable mDrawable = service.getDrawable();
			String title = service.getTitle();
			// Stored by list position, which is how initPoints and onDraw read them back.
			loadBitmaps(i, mDrawable, title);
		}
	}

	private void initPoints(ArrayList<ServiceEntity> mServiceEntity) {
		points = new Point[pointCount];

		for (int i = 0; i < pointCount; i++) {
			Point point = new Point();
			// Icon i sits at i * 360 / n degrees, so rounding never piles up into one larger gap.
			point.angle = i * 360 / pointCount;

			point.bitmap = icons[i];
			point.id = i;
			// flag carries the service type; the listener gets it in the Point, and
			// computeCurrentDistance copies it into chooseBtn.
			point.flag = mServiceEntity.get(i).getType();
			points[i] = point;
		}
	}

	/**
	 * 移动图标
	 * 
	 * @param nowX
	 * @param nowY
	 */
	private void resetPointAngle(float nowX, float nowY) {

		int degrees = computeMigrationAngle(nowX, nowY);

		// Deltas lie within ±180 because both angles come from acos, so one add or subtract keeps
		// each angle in 0..360. For example, 350 + 20 becomes 10.
		for (int i = 0; i < pointCount; i++) {
			points[i].angle += degrees;
			if (points[i].angle > 360) {
				points[i].angle -= 360;
			} else if (points[i].angle < 0) {
				points[i].angle += 360;
			}
		}
	}

	/**
	 * 计算坐标
	 */
	private void computeCoordinates() {
		for (int i = 0; i < pointCount; i++) {
			Point point = points[i];

			// Polar to screen coordinates; screen y grows downward, so larger angles move
			// clockwise. For example, center (200,200), radius 100 and angle 90 give (200,300),
			// directly below.
			point.x = (float) mPointX
					+ (float) (mRadius * Math.cos(point.angle * Math.PI / 180));
			point.y = (float) mPointY
					+ (float) (mRadius * Math.sin(point.angle * Math.PI / 180));

			// Midpoint between the center and the icon, e.g. (200,250) for the example above.
			point.x_c = mPointX + ((point.x - mPointX) / 2);
			point.y_c = mPointY + ((point.y - mPointY) / 2);

		}
	}

	/**
	 * 根据此时触摸的点计算旋转角度
	 * 
	 * @param nowX
	 * @param nowY
	 */

	private int computeMigrationAngle(float nowX, float nowY) {
		int result = 0;
		// A touch exactly at the center makes 0/0, which is NaN; acos of NaN is NaN, and casting
		// it to int gives 0.
		float distance = (float) Math.sqrt((nowX - mPointX)
				* (nowX - mPointX) + (nowY - mPointY)
				* (nowY - mPointY));
		// acos only yields 0..180, the unsigned angle from the positive x axis, so the next branch
		// uses nowY to choose the sign.
		int degrees = (int) (Math.acos((nowX - mPointX)
				/ distance) * 180 / Math.PI);

		if (tempDegree == 0) {
			result = 0;
		} else {
			// Above the center the screen angle is negative. For example, going from 30 to 40
			// there gives -40 + 30 = -10, turning the ring counter-clockwise with the finger.
			if (nowY < mPointY) {
				result = -degrees + tempDegree;
			} else {
				result = degrees - tempDegree;
			}
		}

		tempDegree = degrees;

		return result;
	}

	private void computeCurrentDistance(float nowX, float nowY) {
		for (Point point : points) {
			float distance = (float) Math.sqrt((nowX - (point.x))
					* (nowX - (point.x))
					+ (nowY - (point.y))
					* (nowY - (point.y)));

			// Hit radius is 31 raw pixels around the icon center. The loop stops at the first hit,
			// so later points keep their old isCheck, but switchScreen's first-true scan still
			// lands on this hit.
			if (distance < 31) {
				chooseBtn = 999;
				point.isCheck = true;
				break;
			} else {
				point.isCheck = false;
				chooseBtn = point.flag;
			}
		}
	}

	private void switchScreen(MotionEvent ev) {
		computeCurrentDistance(ev.getX(), ev.getY());

		for (Point point : points) {
			if (point.isCheck == true) {
				// The listener receives the Point itself, whose id is the service's list index.
				onTurnplateListener.onPointTouch(point);
				break;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// getAction is unmasked, so secondary-pointer actions match none of the cases and are
		// ignored.
		int action = ev.getAction();

		switch (action) {
		case MotionEvent.ACTION_UP:
			switchScreen(ev);
			// Without this reset, the first move of the next drag would rotate by the angle
			// between the last release and the new touch.
			tempDegree = 0;
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			resetPointAngle(ev.getX(), ev.getY());
			computeCoordinates();
			invalidate();
			break;

		case MotionEvent.ACTION_DOWN:
			// The first move sample seeds tempDegree instead.
			break;
		}
		// Returning true consumes every event, including ones that rotate nothing.
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		/* 画大圆 */
		paintCircle.setAntiAlias(true);

		paintCircle.setStyle(Paint.Style.FILL);
		paintCircle.setColor(0xffEAE1D2);
		int size = (int) getResources().getDimension(R.dimen.t_margin_fifty);
		// The disc reaches one icon width past the ring, so icons centered on the ring sit fully
		// inside it.
		canvas.drawCircle(mPointX, mPointY, mRadius + size, paintCircle);

		// 画小圆圈
		paintCircle.setColor(0xffD5B88C);
		// Integer math, e.g. radius 100 gives 66.
		canvas.drawCircle(mPointX, mPointY, mRadius * 2 / 3, paintCircle);

		// 画点
		canvas.drawPoint(mPointX, mPointY, mPaint);

		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		int textsize = (int) getResources().getDimension(
				R.dimen.font_size_list_item_small);
		textPaint.setTextSize(textsize);
		Resources  res =  getResources();
		// The center image is fetched again on every draw and centered on the ring's center.
		Drawable drawable = res.getDrawable(R.drawable.home_item_life_normal);
		Bitmap centerBitmap = ((BitmapDrawable) drawable).getBitmap();
		canvas.drawBitmap(centerBitmap, mPointX-centerBitmap.getWidth() / 2,
				mPointY-centerBitmap.getHeight() / 2, null);

		for (int i = 0; i < pointCount; i++) {

			/* 画图标 */
			drawInCenter(canvas, points[i].bitmap, points[i].x, points[i].y,
					points[i].flag);
			/* 标题居中 */
			int textwidth = txts[i].length() * textsize;
			int widthcenter = textwidth / 2;
			int imageheight = points[i].bitmap.getHeight();
			// The baseline sits one full icon height below the icon center, placing the title
			// under the icon.
			canvas.drawText(txts[i], points[i].x - widthcenter, points[i].y
					+ imageheight, textPaint);
		}
	}

	/**
	 * 实现图片居中
	 * 
	 * @param canvas
	 * @param bitmap
	 * @param positionX
	 * @param positionY
	 * @param choose
	 */
	void drawInCenter(Canvas canvas, Bitmap bitmap, float positionX,
			float positionY, int choose) {
		canvas.drawPoint(positionX, positionY, mPaint);

		// Shifting by half the bitmap size centers it on the given point.
		canvas.drawBitmap(bitmap, positionX - bitmap.getWidth() / 2, positionY
				- bitmap.getHeight() / 2, null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Gestures are handled in dispatchTouchEvent; this returns false, so it consumes nothing
		// if registered.
		return false;
	}

	/**
	 * Called from switchScreen when a release falls within the hit radius of an icon.
	 */
	public interface OnTurnplateListener {
		void onPointTouch(Point point);
	}
}
