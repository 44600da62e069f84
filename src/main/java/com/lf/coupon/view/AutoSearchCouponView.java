/*
 * Shows a prompt with a button that lets the user ask the server for a coupon on a product, then
 * shows how that search is going. A click in the idle state calls searchCoupon, which uploads the
 * search word through TklUpLoadLoader, moves to the searching state and registers
 * mBroadcastReceiver once. The loader's own broadcast starts a countdown of one tick per second in
 * runnable. A BROADCAST_COUPON_AUTO_SEARCH broadcast carries the JSON result that ends the search
 * as found or empty, and if the countdown runs out first the state becomes timeout. mStatue is
 * shared by the click handler, the receiver and runnable, and onDetachedFromWindow stops the
 * countdown and unregisters the receiver.
 */
package com.lf.coupon.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lf.app.App;
import com.lf.coupon.R;
import com.lf.coupon.activity.AliSdkWebViewProxyActivity;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.TklUpLoadLoader;
import com.lf.tool.EmojiFilter;
import com.lf.tools.datacollect.DataCollect;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class AutoSearchCouponView extends RelativeLayout {
	/**
	 * Values for mStatue; refreshView, the click handler, the receiver and runnable all branch on
	 * them.
	 */
	private final int STATUE_SEARCH = 0;
	private final int STATUE_SEARCH_ING = 1;
	private final int STATUE_SEARCH_FIND = 2;
	private final int STATUE_SEARCH_NULL = 3;
	private final int STATUE_SEARCH_TIMEOUT = 4;

	private int mStatue = STATUE_SEARCH;
	private GoodsBean mGoodsBean;
	private TextView mTextDes;
	private TextView mTextBtn;
	private String mSearchWord;

	/**
	 * Seconds left in the countdown, copied from the loader's getTime when the upload broadcast
	 * arrives and decremented on each tick of runnable.
	 */
	private int mTime;

	/**
	 * Action whose "content" extra holds the search result JSON; searchCoupon adds it to the
	 * receiver's filter next to the loader's own action.
	 */
	public static final String BROADCAST_COUPON_AUTO_SEARCH = "com.lf.coupon.auto.search";

	public AutoSearchCouponView(Context context) {
		super(context);
		initView(context);
	}

	public AutoSearchCouponView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_coupon_auto_search, null);
		mTextDes = (TextView) view.findViewById(R.id.text_des);
		mTextBtn = (TextView) view.findViewById(R.id.text_btn);
		addView(view);
		mTextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the state number as it was at the click, before any change. In the empty
				// and timeout states the button is hidden, so none of the branches below runs for
				// them.
				DataCollect.getInstance(getContext()).addEvent(getContext(),
						App.string("statistics_auto_search_statue"),
						mStatue + "");
				if (mStatue == STATUE_SEARCH) {
					searchCoupon();
				} else if (mStatue == STATUE_SEARCH_ING) {
					// Cancelling removes any pending countdown tick so it cannot switch to timeout
					// later; a late result is ignored because the receiver only acts in the
					// searching state.
					handler.removeCallbacks(runnable);
					mStatue = STATUE_SEARCH;
					refreshView();
				} else if (mStatue == STATUE_SEARCH_FIND) {
					Intent intent = new Intent(getContext(),
							AliSdkWebViewProxyActivity.class);
					intent.putExtra("title", "商品详情");
					// The receiver sets mGoodsBean before it moves the state to found, so it is
					// non-null here.
					intent.putExtra("url", mGoodsBean.getPromote_links());
					intent.putExtra("goods_name", mGoodsBean.getGoods_name());
					intent.putExtra("goods_id", mGoodsBean.getGoods_id());
					// 自动查券
					intent.putExtra("from_where", "auto_search");
					getContext().startActivity(intent);
				}
			}
		});
		refreshView();

		String name;
		try {
			name = getContext().toString();
			// Keeps the text between the last dot and the @ of the context's toString, e.g.
			// "a.b.MainActivity@1a2b" gives "MainActivity"; a string without an @ throws and the
			// show event is skipped.
			name = name.substring(name.lastIndexOf(".") + 1, name.indexOf("@"));
			DataCollect.getInstance(getContext()).addEvent(getContext(),
					App.string("statistics_auto_search_show"), name);
		} catch (Exception e) {
		}
	}

	/**
	 * Sets the texts for idle, searching, empty and timeout; the receiver draws the found state
	 * directly, so calling this while found changes nothing.
	 */
	public void refreshView() {
		if (mStatue == STATUE_SEARCH) {
			mTextDes.setText("这个商品可能有券哦");
			mTextBtn.setText("找券");
			mTextBtn.setVisibility(View.VISIBLE);
		} else if (mStatue == STATUE_SEARCH_ING) {
			mTextDes.setText("正在查找优惠券");
			mTextBtn.setText("取消");
		} else if (mStatue == STATUE_SEARCH_NULL
				|| mStatue == STATUE_SEARCH_TIMEOUT) {
			mTextDes.setText("反复验证此商品无券，购买即可返利");
			mTextBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the word the next search sends and returns the view to idle, which also makes the
	 * button visible again.
	 */
	public void setSearchWord(String word) {
		mSearchWord = word;
		mStatue = STATUE_SEARCH;
		refreshView();
	}

	private void searchCoupon() {
		// Without a login the state stays idle and a Taobao login starts instead; the user must
		// click again after logging in.
		if (!CouponAccountManager.getInstance(getContext()).isLogin()) {
			Toast.makeText(getContext(), App.string("fragment_myaccount_loginfirst"), Toast.LENGTH_SHORT).show();
			CouponAccountManager.getInstance(getContext()).loginTaoBao();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", CouponAccountManager.getInstance(getContext())
				.getCouponUser().getUser_id());
		try {
			// Emoji are stripped and the rest is URL-encoded as UTF-8; if anything here throws,
			// the request goes out without a "words" parameter.
			EmojiFilter emojiFilter = new EmojiFilter();
			params.put("words", URLEncoder.encode(
					emojiFilter.filterEmoji(mSearchWord), "UTF-8"));
		} catch (Exception e) {
		}
		TklUpLoadLoader.getInstance(getContext()).loadWithParams(null, params);
		mStatue = STATUE_SEARCH_ING;
		refreshView();
		// The filter is built on every search but used only at the first registration; later
		// searches reuse the receiver already registered.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TklUpLoadLoader.getInstance(getContext())
				.getAction());
		intentFilter.addAction(AutoSearchCouponView.BROADCAST_COUPON_AUTO_SEARCH);
		// RECEIVER_NOT_EXPORTED, available from Android 13, keeps broadcasts from other apps out
		// of this receiver. It is registered once, until the view leaves its window.
		if (mRegistered) {
			return;
		}
		mRegistered = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getContext().registerReceiver(mBroadcastReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(mBroadcastReceiver, intentFilter);
		}
	}

	private boolean mRegistered;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing the tick keeps runnable from updating the views after detach; clearing
		// mRegistered lets a later search register again.
		handler.removeCallbacks(runnable);
		if (mRegistered) {
			mRegistered = false;
			getContext().unregisterReceiver(mBroadcastReceiver);
		}
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					TklUpLoadLoader.getInstance(getContext()).getAction())) {
				intent.getBooleanExtra("baseloader_status", false);
				mTime = TklUpLoadLoader.getInstance(getContext()).getTime();
				// The loader only reports that the upload is done. The result arrives on
				// BROADCAST_COUPON_AUTO_SEARCH, and until then a countdown from the loader's time
				// starts after 100 ms, unless the search was cancelled meanwhile.
				if (mStatue == STATUE_SEARCH_ING) {
					handler.postDelayed(runnable, 100);
				}
			} else if (intent.getAction().equals(
					BROADCAST_COUPON_AUTO_SEARCH)) {
				if (mStatue == STATUE_SEARCH_ING) {
					try {
						JSONObject json = new JSONObject(
								intent.getStringExtra("content"));
						// Status 1 takes the first entry of the "coupon" array as the found goods;
						// any other status, including 0, ends as no coupon. A missing field or bad
						// JSON falls into the empty catch and leaves the view searching, where a
						// countdown that was started can still end it as timeout.
						if (json.getInt("status") == 1) {
							mStatue = STATUE_SEARCH_FIND;
							mGoodsBean = JSON.parseObject(json.getJSONArray(
									"coupon").get(0).toString(),
									GoodsBean.class);
							mTextDes.setText("已查找到" + mGoodsBean.getCut_money()
									+ "元优惠券");
							mTextBtn.setText("领取");
						} else if (json.getInt("status") == 0) {
							mStatue = STATUE_SEARCH_NULL;
							mTextDes.setText("反复验证此商品无券，购买即可返利");
							mTextBtn.setVisibility(View.GONE);
						} else {
							mStatue = STATUE_SEARCH_NULL;
							mTextDes.setText("反复验证此商品无券，购买即可返利");
							mTextBtn.setVisibility(View.GONE);
						}
						// Logs the raw status number, e.g. "1" or "0".
						DataCollect.getInstance(getContext()).addEvent(
								getContext(),
								App.string("statistics_auto_search_result"),
								json.getInt("status") + "");
					} catch (Exception e) {
					}
				}
			}
		}
	};

	/**
	 * Created with the looper of the thread that builds the view; the delayed start and every tick
	 * run on that thread.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Does nothing once a result has arrived. With mTime 3, ticks at 0.1, 1.1 and 2.1 s
			// show 3, 2 and 1; the tick at 3.1 s drops mTime to -1 and switches to timeout, whose
			// text replaces the 0 just set.
			if (!(mStatue == STATUE_SEARCH_FIND || mStatue == STATUE_SEARCH_NULL)) {
				// 倒数计时
				mTextDes.setText("正在查找优惠券，可能需要" + mTime + "s...");
				mTime--;
				if (mTime >= 0) {
					handler.postDelayed(this, 1000);
				} else {
					mStatue = STATUE_SEARCH_TIMEOUT;
					refreshView();

					DataCollect.getInstance(getContext()).addEvent(
							getContext(),
							App.string("statistics_auto_search_result"),
							"time_out");
				}
			}
		}
	};
}
