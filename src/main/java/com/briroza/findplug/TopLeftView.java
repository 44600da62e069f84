/*
 * Shows one floating overlay window that reports coupon-search status and can be dragged and
 * tapped. refreshView creates the window on first use, then swaps the spinner, icon and text label
 * by status code, and some statuses return to normal after a delay posted to mThreadHandler. In
 * normal status, drags move the window through onScroll, and on release a background thread steps
 * x toward the nearest side edge, handing each step to mThreadHandler to apply. A single tap opens
 * the stored jump target for the find or rebate status and then resets to normal. A broadcast with
 * the search action switches to searching, and release tears the window down.
 */
package com.briroza.findplug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lf.app.App;
import com.lf.tools.datacollect.DataCollect;

import mobi.com.findcoupon_plug.R;

public class TopLeftView implements GestureDetector.OnGestureListener {

	/**
	 * Process-wide single instance; release clears it so the next getInstance builds a fresh view.
	 */
	private static TopLeftView mTopLeftView;

	// 隐藏时视图的位置
	private int hideX, hideY;
	// 显示时视图的位置。
	private int showX, showY;
	public static final int STATUE_OPEN = -1;//启用成功
	public static final int STATUE_NORMAL = 0;//浮窗隐藏模式
	public static final int STATUE_NULL = 1;//没有商品
	public static final int STATUE_FIND = 2;//有优惠券
	public static final int STATUE_FINDING = 3;//正在搜索优惠券

	public static final int STATUE_CLICK = 4;//点击无数据模式
	public static final int STATUE_FANLI = 5;//显示返利模式
	private boolean isReleased = false;
	/**
	 * Starts at 0, which is STATUE_NORMAL; this decides whether touches drag the window and what a
	 * tap does.
	 */
	private int curStatue = 0;
	// 水平方向偏移量
	private int scrollXOffset;
	// 竖直方向偏移量
	private int scrollYOffset;
	private WindowManager.LayoutParams mLayoutParams;
	private Context mContext;
	private WindowManager mWindowManager;
	private View mView;
	private String mJumpUrl;
	/**
	 * Bound to the looper of the thread that builds the instance; the snap thread sends each new x
	 * as arg1, and this handler writes it into the shared params and relayouts the window.
	 */
	private Handler mThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLayoutParams.x = msg.arg1;
			mWindowManager.updateViewLayout(mView, getLayoutParams());
			super.handleMessage(msg);
		}
	};
	/**
	 * Window position captured on ACTION_DOWN; onScroll adds the finger's raw displacement to it.
	 */
	private int curX;
	private int curY;

	private ImageView mIcon;
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.briroza.plug.begin.search")) {
				refreshView(STATUE_FINDING);
			}
		}
	};
	private boolean mOffSetY;
	private boolean mOffSetX;
	private GestureDetector mGestureDetector;
	private float lastRawX;
	private float curRawX;
	private float lastRawY;
	private float curRawY;
	private double lastEventTime;
	private double curEventTime;

	/**
	 * Keeps the application context, so this object never holds an Activity.
	 */
	private TopLeftView(Context context) {
		mContext = context.getApplicationContext();
		mWindowManager = (WindowManager) mContext.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
	}

	public static TopLeftView getInstance(Context context) {
		if (mTopLeftView == null) {
			mTopLeftView = new TopLeftView(context);
		}
		return mTopLeftView;
	}

	/**
	 * Runs only while no view exists: it adds the window, then sizes the drag bounds from the
	 * display, registers the search receiver and installs the touch handling.
	 */
	public void createView(int type) {
		if (mView == null) {
			mView = View.inflate(mContext, R.layout.coupon_plug_deskview, null);
			mIcon = (ImageView) mView.findViewById(R.id.iv_icon);
			mWindowManager.addView(mView, getLayoutParams(type));
			isReleased = false;
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			// Full display width is the largest x, and half the height bounds y both ways, because
			// vertical gravity is centred.
			scrollXOffset = wm.getDefaultDisplay().getWidth();
			scrollYOffset = wm.getDefaultDisplay().getHeight() / 2;

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.briroza.plug.begin.search");
			mContext.registerReceiver(mBroadcastReceiver, intentFilter);
			mGestureDetector = new GestureDetector(this);

			mView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Outside normal status only the gesture detector runs; onScroll ignores drags
					// there, so only taps have an effect.
					if (curStatue != STATUE_NORMAL) {
						mGestureDetector.onTouchEvent(event);
					} else {

						if (event.getAction() == MotionEvent.ACTION_UP) {
							try {
								// 松手后逐步贴到最近的屏幕边缘
								Thread timeThread = new Thread(new Runnable() {
									double t = 0.02;

									@Override
									public void run() {
										// Runs while x is strictly inside either half. Example
										// with width 1080: release at x=600 steps 620, 640 … 1060,
										// then jumps to 1080 and the loop ends; release at x=15
										// goes straight to 0.
										while (((mLayoutParams.x > 0) && (mLayoutParams.x < scrollXOffset / 2))
												|| (mLayoutParams.x > scrollXOffset / 2)
												&& (mLayoutParams.x < scrollXOffset)) {
											try {
												// The 20 ms pause and the 20 px step set the glide
												// speed, about 1000 px per second.
												Thread.sleep(20);
												Message msg = new Message();
												if (mLayoutParams.x < scrollXOffset / 2) {
													if (mLayoutParams.x > 20) {
														msg.arg1 = mLayoutParams.x - 20;
													} else {
														msg.arg1 = 0;
													}

												} else {
													if (mLayoutParams.x < scrollXOffset - 20) {
														msg.arg1 = mLayoutParams.x + 20;
													} else {
														msg.arg1 = scrollXOffset;
													}
												}
												mThreadHandler.sendMessage(msg);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}

										}

									}
								});
								timeThread.start();
							} catch (java.lang.ArithmeticException e) {

							}
						} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
							curX = mLayoutParams.x;
							curY = mLayoutParams.y;
						}
						mGestureDetector.onTouchEvent(event);
					}
					// Returning false leaves the touch unconsumed.
					return false;
				}
			});

			DataCollect.getInstance(App.mContext).addEvent(App.mContext,
					App.string("tj_top_view"), "create");
		}
	}

	public boolean isShowing() {
		return mView != null;
	}

	public void setJumpUrl(String url) {
		mJumpUrl = url;
	}

	/**
	 * isReleased guards against removing the view or unregistering the receiver twice.
	 */
	public void release() {
		if (!isReleased && mView != null) {
			mTopLeftView = null;
			mWindowManager.removeView(mView);
			// Pending reverts and snap steps would update the removed view.
			mThreadHandler.removeCallbacksAndMessages(null);
			isReleased = true;
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * 设置我们的LayoutParams参数。
	 */
	public WindowManager.LayoutParams getLayoutParams(int type) {
		if (mLayoutParams == null) {
			mLayoutParams = new WindowManager.LayoutParams();
			mLayoutParams.format = PixelFormat.RGBA_8888;
			mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mLayoutParams.type = type;
			// With LEFT and CENTER_VERTICAL gravity, x is measured from the left edge and y from
			// the vertical centre. That is why y runs from minus to plus half the height.
			mLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			mLayoutParams.x = 0;
			mLayoutParams.y = 0;
		}
		return mLayoutParams;
	}

	/**
	 * Same as the two-argument form with an empty label.
	 */
	public void refreshView(int statue) {
		refreshView(statue, "");
	}

	public void setVisibility(int visibility) {
		mView.setVisibility(visibility);
	}

	TextView infoText;
	/**
	 * Creates the window if needed, then applies a status. Text goes in the label on the side
	 * facing the screen centre: the right label when the window sits in the left half.
	 */
	public void refreshView(int statue, String text) {
		if (mView == null) {
			// From Android 8.0 overlay windows must use TYPE_APPLICATION_OVERLAY, so the older
			// phone type is kept for earlier releases.
			createView(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_PHONE);
		}
		curStatue = statue;
		ImageView img = (ImageView) mView.findViewById(App.id("iv_searching"));
		if (mLayoutParams.x < scrollXOffset / 2) {
			infoText = (TextView) mView.findViewById(App.id("tv_right"));
		} else {
			infoText = (TextView) mView.findViewById(App.id("tv_left"));
		}
		switch (statue) {
		case STATUE_FANLI:
			img.clearAnimation();
			img.setVisibility(View.GONE);
			infoText.setText(text);
			infoText.setVisibility(View.VISIBLE);
			break;
		case STATUE_CLICK:
			img.clearAnimation();
			img.setVisibility(View.GONE);
			infoText.setText(text);
			infoText.setVisibility(View.VISIBLE);
			break;
		case STATUE_OPEN:
			img.clearAnimation();
			img.setVisibility(View.GONE);
			infoText.setText("启用成功，快打开淘宝试一下吧");
			infoText.setVisibility(View.VISIBLE);

			// Shows the confirmation for 2.5 s and then returns to the plain icon.
			mThreadHandler.postDelayed(new Runnable() {
				public void run() {
					refreshView(STATUE_NORMAL);
				}
			}, 2500);
			break;
		case STATUE_NORMAL:
			mIcon.setBackgroundResource(R.mipmap.image_coupon_topview_statue_normal);
			img.clearAnimation();
			img.setVisibility(View.GONE);
			infoText.setText("");
			infoText.setVisibility(View.GONE);
			break;
		case STATUE_NULL:
			img.clearAnimation();
			img.setVisibility(View.GONE);
			infoText.setText("此商品未参加活动");
			infoText.setVisibility(View.VISIBLE);
			// Same revert as above, after 1.5 s.
			mThreadHandler.postDelayed(new Runnable() {
				public void run() {
					refreshView(STATUE_NORMAL);
				}
			}, 1500);
			break;
		case STATUE_FIND:
			img.clearAnimation();
			img.setVisibility(View.GONE);
			infoText.setText(text);
			infoText.setVisibility(View.VISIBLE);
			break;
		case STATUE_FINDING:
			// Spins once per second around its own centre, without end; the text label is left as
			// it was.
			RotateAnimation rotate = new RotateAnimation(0f, +360f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			LinearInterpolator lin = new LinearInterpolator();
			rotate.setInterpolator(lin);
			rotate.setDuration(1000);
			rotate.setRepeatCount(RotateAnimation.INFINITE);
			rotate.setFillAfter(true);

			img.setVisibility(View.VISIBLE);
			img.startAnimation(rotate);
			break;
		default:
			break;
		}
		// Pushes the current params to the window after the content changes.
		mWindowManager.updateViewLayout(mView, mLayoutParams);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Dragging only works in normal status. Example with width 1080 and height 1920: a start
		// of curX=100 plus a drag of -300 gives -200, which is clamped to 0, and y is clamped to
		// ±960.
		if (curStatue == STATUE_NORMAL) {
			mLayoutParams.x = curX + (int) (e2.getRawX() - e1.getRawX());
			mLayoutParams.y = curY + (int) (e2.getRawY() - e1.getRawY());
			if (mLayoutParams.x < 0) {
				mLayoutParams.x = 0;
			}
			if (mLayoutParams.x > scrollXOffset) {
				mLayoutParams.x = scrollXOffset;
			}
			if (mLayoutParams.y < -scrollYOffset) {
				mLayoutParams.y = -scrollYOffset;
			}
			if (mLayoutParams.y > scrollYOffset) {
				mLayoutParams.y = scrollYOffset;
			}
			mWindowManager.updateViewLayout(mView, getLayoutParams());
			// Keeps the previous and current raw positions and event times of the drag.
			lastRawX = curRawX;
			lastRawY = curRawY;
			lastEventTime = curEventTime;
			curRawX = e2.getRawX();
			curRawY = e2.getRawY();
			curEventTime = e2.getEventTime();
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Every tap ends in normal status and a click event, even when opening the target fails.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		try {
			if (curStatue == STATUE_FIND) {
				// On one device brand the URL goes through JumpActivity. Elsewhere mJumpUrl is
				// parsed as an intent URI and limited to one app package. FLAG_ACTIVITY_NEW_TASK
				// is needed because the start comes from the application context.
				if (Build.BRAND.equals("OPPO")) {
					Intent i = new Intent(mContext, JumpActivity.class);
					
					i.putExtra("url", mJumpUrl);
		            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				}else {
					Intent intent = Intent.parseUri(mJumpUrl,
							Intent.URI_INTENT_SCHEME);
					intent.setPackage("com.taobao.taobao");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
				

				DataCollect.getInstance(App.mContext).addEvent(App.mContext,
						App.string("tj_top_view"), "click_coupon");
				
				
				
				
				
			} else if(curStatue == STATUE_FANLI){
                Log.i("bbb", "  STATUE_FANLI");
				// In rebate status the same field holds a goods id, not a URL.
				Intent i = new Intent(mContext, JumpTKActivity.class);
				i.putExtra("goods_id", mJumpUrl);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
				DataCollect.getInstance(App.mContext).addEvent(App.mContext,
						App.string("tj_top_view"), "click_fl");
			}
		} catch (Exception e1) {

		}
		refreshView(STATUE_NORMAL);
		DataCollect.getInstance(App.mContext).addEvent(App.mContext,
				App.string("tj_top_view"), "click");
		return false;
	}
	
	
	/**
	 * The drag and snap paths call this only after createView has built the params, so it returns
	 * that shared object, and the defaults here are not applied there.
	 */
	private WindowManager.LayoutParams getLayoutParams() {
		if (mLayoutParams == null) {
			mLayoutParams = new WindowManager.LayoutParams();
			mLayoutParams.format = PixelFormat.RGBA_8888;
			mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			mLayoutParams.gravity = Gravity.NO_GRAVITY;
			mLayoutParams.x = showX;
			mLayoutParams.y = showY;
		}
		return mLayoutParams;
	}
}
