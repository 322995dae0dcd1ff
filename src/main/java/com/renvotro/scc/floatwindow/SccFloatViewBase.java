/*
 * Base class for a draggable floating view: subclasses build their content in initView, follow
 * drags through action_move, and handle a tap through action_up. onTouch records where the finger
 * pressed, both on screen and inside the view. Each move then reports the new top-left position:
 * the finger's screen position minus its offset inside the view, with y measured below the status
 * bar. A release within 8 pixels of the press counts as a tap, and only the first tap per instance
 * reaches action_up unless a subclass resets isFirstUp.
 */
package com.renvotro.scc.floatwindow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renvotro.scc.tool.SccLog;

import java.lang.reflect.Field;

public abstract class SccFloatViewBase extends FrameLayout implements View.OnTouchListener{
	
	private static final String TAG = "SccFloatViewBase";

	public Context mContext;

	/**
	 * The horizontal offset of the press inside the view; moves subtract it so the view does not
	 * jump under the finger.
	 */
	private float xInView;
	/**
	 * 记录手指按下时在屏幕的横坐标的变量
	 */
	private float xDownInScreen;
	/**
	 * 记录手指移动时在屏幕的横坐标的变量
	 */
	private float xInScreen;
	/**
	 * 记录手指按下时在屏幕的纵坐标的变量
	 */
	private float yDownInScreen;
	/**
	 * 记录手指移动时在屏幕的纵坐标的变量
	 */
	private float yInScreen;
	/**
	 * 记录手指按下时在小悬浮窗的View上的纵坐标的值
	 */
	private float yInView;
	/**
	 * 系统状态栏的高度
	 */
	private static int statusBarHeight;

	/**
	 * Once this is false, no later tap reaches action_up; nothing in this class sets it back.
	 */
	protected boolean isFirstUp = true;

	public SccFloatViewBase(Context context) {
		super(context);
		this.mContext = context;
		// initView runs inside the superclass constructor, so subclass field initializers have not
		// yet run when it executes.
		initView();
	}

	public abstract void initView();

	public abstract void action_up();

	public abstract void action_move(int offsetX,int offsetY);

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		SccLog.d(TAG, "WYSccFloatWindowOnTouchListener ====> onTouch [event.getAction :"+event.getAction()+"]");
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			yDownInScreen = event.getRawY() - getStatusBarHeight();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();

			SccLog.d(TAG, "MotionEvent.ACTION_DOWN ====> [xInView :"+xInView+"] [yInView :"+ yInView +"] [xDownInScreen :"+xDownInScreen+"] " +
					"[yDownInScreen :"+yDownInScreen+"] " +
					"[xInScreen :"+xInScreen+"] [yInScreen :"+ yInScreen +"]");


			break;
		case MotionEvent.ACTION_MOVE:

			// Example: with a status bar of 60, a press at (40, 20) inside the view, and a move to
			// raw (350, 560), yInScreen is 500 and the reported offset is (310, 480).
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();

			SccLog.d(TAG, "MotionEvent.ACTION_MOVE ====> action_move() before "+
					"[x轴的偏移量 :"+(int) (xInScreen - xInView)+"] " +
					"[y轴的偏移量:"+ (int) (yInScreen - yInView)  +"] "+
					"[isFirstUp:"+ isFirstUp +"] "+
					"[xInScreen :"+xInScreen+"] [yInScreen :"+ yInScreen +"]");
			// 手指移动的时候更新小悬浮窗的位置
			action_move((int) (xInScreen - xInView),(int) (yInScreen - yInView));
			SccLog.d(TAG, "MotionEvent.ACTION_MOVE ====> action_move() end...");
			break;
			// The release is compared with the last move position, not the up event's own
			// coordinates; a press at x 100 and a last move to x 106 differ by 6, which still
			// counts as a tap.
			case MotionEvent.ACTION_UP:
				SccLog.d(TAG, "MotionEvent.ACTION_UP ====> "+
						"[x轴的偏移量 :"+Math.abs(xDownInScreen - xInScreen)+"] " +
						"[y轴的偏移量:"+ Math.abs(yDownInScreen - yInScreen)  +"] "+
						"[isFirstUp:"+ isFirstUp +"]");
				// 移动距离很小时视为点击，且只响应第一次
				if (Math.abs(xDownInScreen - xInScreen) <= 8 && Math.abs(yDownInScreen - yInScreen) <= 8 && isFirstUp) {

					isFirstUp = false;

					SccLog.d(TAG, "MotionEvent.ACTION_UP ====> action_up() before "+
							"[x轴的偏移量 :"+Math.abs(xDownInScreen - xInScreen)+"] " +
							"[y轴的偏移量:"+ Math.abs(yDownInScreen - yInScreen)  +"] "+
							"[isFirstUp:"+ isFirstUp +"]");
					action_up();
					SccLog.d(TAG, "MotionEvent.ACTION_UP ====> action_up() end...");
				}
				break;
		default:
			break;
		}
		// Returning true for every action consumes the gesture, which keeps the MOVE and UP events
		// coming after DOWN.
		return true;
	}

	/**
	 * 用于获取状态栏的高度。
	 *
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// The height is cached in a static field and shared by all instances; 0 means not yet
		// found. It is read by reflection from the internal dimen class, and on failure it stays
		// 0, so y is not adjusted and the lookup is tried again on the next call.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int statusBarResId = (Integer) field.get(o);
				statusBarHeight = mContext.getResources().getDimensionPixelSize(statusBarResId);
			} catch (Exception e) {
				SccLog.e(TAG, e.getMessage());
			}
		}
		return statusBarHeight;
	}

}
