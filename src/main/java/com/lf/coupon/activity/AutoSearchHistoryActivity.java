/*
 * Shows locally stored find-result history and lets the user pick one of three find modes: auto,
 * self or close. The chosen mode is kept in the PlugSwitchManager switches spf_plug_auto and
 * spf_plug_self, and the three radio buttons are kept mutually exclusive by onCheckedChanged. Auto
 * and self need the notification listener, accessibility and overlay-window permissions. When any
 * is missing, settingDialog is shown and tagged with the requested mode, and onResume finishes
 * that mode once checkPermission passes. The radio buttons are not clickable, so mode changes come
 * through taps on the row layouts.
 */
package com.lf.coupon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.briroza.findplug.PremissionSettingDialog;
import com.briroza.findplug.TopLeftView;
import com.briroza.findplug.tool.CouponPlugManager;
import com.briroza.findplug.tool.PlugSwitchManager;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.R;
import com.lf.coupon.consts.AutoFindHistoryDButil;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.SearchTaoKeBean;
import com.lf.coupon.logic.goods.TaoKeBean;
import com.lf.coupon.view.FindResultCouponView;
import com.lf.tools.datacollect.DataCollect;
import com.my.ui.BaseActivity;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

public class AutoSearchHistoryActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, Toolbar.OnMenuItemClickListener{

	/**
	 * Its tag carries the pending mode between a permission prompt and onResume: "self", "auto",
	 * or "" after close.
	 */
	private PremissionSettingDialog settingDialog;
	private RadioButton mRbAuto, mRbself, mRbclose;
	private View modeAuto, modeself, modeclose;
	/**
	 * Created while the activity is built, so it posts to the main thread; it is used for the
	 * delayed dialog refresh and the staggered reveal of the mode rows.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_coupon_result_history);
		initToolBar();

		// Each returned string is "json&&time&&count", which the adapter splits into its parts.
		AutoFindHistoryDButil dbUtil = new AutoFindHistoryDButil();
		dbUtil.initDB(this.getFilesDir().getPath());
		List<String> list = dbUtil.searchDB();
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new AutoSearchHistoryAdapter(this, list));
		settingDialog = new PremissionSettingDialog(this);
		// Must run before the visibility branch below, because it assigns modeAuto, modeself and
		// modeclose.
		initFindMode();
		// With history, only the list title is shown. With an empty list, the mode rows and their
		// separator lines are made visible right away, so the picker starts open.
		if (list.size() > 0) {
			findViewById(R.id.listview_title).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.image_line_1).setVisibility(View.VISIBLE);
			modeAuto.setVisibility(View.VISIBLE);
			findViewById(R.id.image_line_2).setVisibility(View.VISIBLE);
			modeself.setVisibility(View.VISIBLE);
			findViewById(R.id.image_line_3).setVisibility(View.VISIBLE);
			modeclose.setVisibility(View.VISIBLE);
			findViewById(R.id.image_line_4).setVisibility(View.VISIBLE);
		}
		DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_clipboard_search_history), "open");

	}

	private void initToolBar() {
		Toolbar toolBar = (Toolbar) findViewById(R.id.history_toolbar);
		setSupportActionBar(toolBar);
		toolBar.inflateMenu(R.menu.base);
		// Assumes R.menu.base has at least one item, since getItem(0) is read directly.
		toolBar.getMenu().getItem(0).setIcon(R.drawable.settings_light);
		toolBar.setTitle("历史");
		toolBar.setOnMenuItemClickListener(this);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.base, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.base) {
			Intent i = new Intent(this, FunctionSettingActivity.class);
			startActivity(i);
			DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_clipboard_search_history_setting), "setting");
		}

		return false;
	}

	/**
	 * The dialog is refreshed now and again 500 ms later. If the dialog is still open and all
	 * permissions now pass, the mode saved in its tag is finished. The radio button for that mode
	 * is still unchecked, so selfFindCoupon or autoFindCoupon does not return early.
	 */
	@Override
	protected void onResume() {
		if (settingDialog != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					settingDialog.refreshView();
				}
			}, 500);
			settingDialog.refreshView();
		}
		if (settingDialog.isShowing() && checkPermission()) {
			if (settingDialog.getTag().equals("self")) {
				settingDialog.cancel(this);
				selfFindCoupon();
				TopLeftView.getInstance(this).refreshView(-1);
				DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_find_robort_create_self), "self");
			} else if (settingDialog.getTag().equals("auto")) {
				autoFindCoupon();
				settingDialog.cancel(this);
				TopLeftView.getInstance(this).refreshView(-1);
				DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_find_robort_create_auto), "auto");
			}
		}
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		// The close branch clears the dialog tag so onResume will not resume a pending mode. It
		// then removes the floating view and turns both switches off.
		if (v == modeAuto || v == mRbAuto) {
			autoFindCoupon();
			DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_find_robort_choice), "auto");
		} else if (v == modeself || v == mRbself) {
			selfFindCoupon();
			DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_find_robort_choice), "self");
		} else if (v == modeclose || v == mRbclose) {
			settingDialog.setTag("");
			TopLeftView.getInstance(this).release();
			PlugSwitchManager.refreshSwitch(this, "spf_plug_auto", false);
			PlugSwitchManager.refreshSwitch(this, "spf_plug_self", false);
			mRbclose.setChecked(true);
			DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_find_robort_choice), "close");
		}
	}

	/**
	 * Does nothing when self is already checked. The tag is set before the permission check so a
	 * denied attempt can be finished in onResume. On success it stores self on and auto off, then
	 * checks the button, which unchecks the others through onCheckedChanged. The floating view's
	 * window type depends on SDK and brand: O and later use TYPE_APPLICATION_OVERLAY; KitKat up to
	 * before M use TYPE_TOAST, except the single brand compared here, which uses TYPE_PHONE;
	 * anything else uses TYPE_PHONE. For example, SDK 21 on another brand gets TYPE_TOAST, and SDK
	 * 24 gets TYPE_PHONE.
	 */
	private void selfFindCoupon() {
		if (!mRbself.isChecked()) {
			settingDialog.setTag("self");
			if (checkPermission()) {
				PlugSwitchManager.refreshSwitch(this, "spf_plug_self", true);
				PlugSwitchManager.refreshSwitch(this, "spf_plug_auto", false);
				mRbself.setChecked(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					if (Build.BRAND.equals("OPPO"))
						TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
					else
						TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_TOAST);
				} else {
					TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
				}
			} else {
				Toast.makeText(this, "请先设置权限", Toast.LENGTH_SHORT).show();
				settingDialog.show(this);
			}
		}
	}

	/**
	 * Same flow as selfFindCoupon with the switches reversed. The floating view is only created
	 * when the spf_plug_switch_topview switch is on.
	 */
	private void autoFindCoupon() {
		if (!mRbAuto.isChecked()) {
			settingDialog.setTag("auto");
			if (checkPermission()) {
				PlugSwitchManager.refreshSwitch(this, "spf_plug_auto", true);
				PlugSwitchManager.refreshSwitch(this, "spf_plug_self", false);
				mRbAuto.setChecked(true);
				if (PlugSwitchManager.getSwitch(this, "spf_plug_switch_topview")) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						if (Build.BRAND.equals("OPPO"))
							TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
						else
							TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_TOAST);
					} else {
						TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
					}
				}
			} else {
				Toast.makeText(this, "请先设置权限", Toast.LENGTH_SHORT).show();
				settingDialog.show(this);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a check event acts. The setChecked(false) calls fire this listener with isChecked
		// false, so they do not cascade.
		if (isChecked) {
			if (buttonView == mRbAuto) {
				mRbself.setChecked(false);
				mRbclose.setChecked(false);
			} else if (buttonView == mRbself) {
				mRbAuto.setChecked(false);
				mRbclose.setChecked(false);
			} else if (buttonView == mRbclose) {
				mRbself.setChecked(false);
				mRbAuto.setChecked(false);
			}
		}
	}

	private void initFindMode() {
		View modeSelect = findViewById(R.id.layout_choice_mode);
		modeAuto = findViewById(R.id.layout_auto_find);
		modeself = findViewById(R.id.layout_self_find);
		modeclose = findViewById(R.id.layout_close_find);
		mRbAuto = (RadioButton) findViewById(R.id.rb_auto_find);
		mRbself = (RadioButton) findViewById(R.id.rb_self_find);
		mRbclose = (RadioButton) findViewById(R.id.rb_close);
		mRbAuto.setOnCheckedChangeListener(this);
		mRbself.setOnCheckedChangeListener(this);
		mRbclose.setOnCheckedChangeListener(this);
		// The radio buttons are not clickable, so taps reach the row layouts whose listeners call
		// onClick.
		mRbAuto.setClickable(false);
		mRbself.setClickable(false);
		mRbclose.setClickable(false);
		modeAuto.setOnClickListener(this);
		modeself.setOnClickListener(this);
		modeclose.setOnClickListener(this);
		// No button is checked when permissions are missing, so a later auto or self choice will
		// always pass the isChecked guard.
		if (checkPermission())
			if (PlugSwitchManager.getSwitch(this, "spf_plug_auto")) {
				mRbAuto.setChecked(true);
			} else if (PlugSwitchManager.getSwitch(this, "spf_plug_self")) {
				mRbself.setChecked(true);
			} else {
				mRbclose.setChecked(true);
			}
		modeSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Toggles all rows based on the auto row's current visibility. The self row and
				// the close row follow 50 ms and 100 ms later, so the three rows appear or
				// disappear one after another.
				final int visible = modeAuto.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
				findViewById(R.id.image_line_1).setVisibility(visible);
				modeAuto.setVisibility(visible);
				findViewById(R.id.image_line_2).setVisibility(visible);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						modeself.setVisibility(visible);
						findViewById(R.id.image_line_3).setVisibility(visible);
					}
				}, 50);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						modeclose.setVisibility(visible);
						findViewById(R.id.image_line_4).setVisibility(visible);
					}
				}, 100);
				DataCollect.getInstance(AutoSearchHistoryActivity.this).addEvent(AutoSearchHistoryActivity.this, getString(R.string.statistics_find_robort_choice), "open");
			}
		});
	}

	/**
	 * All three checks must pass. The overlay check is treated as granted below KitKat, and from
	 * KitKat up to before M on any brand other than the one compared. For example, SDK 22 on
	 * another brand passes the window check whatever getAppOps returns, but on SDK 23 getAppOps
	 * decides.
	 */
	private boolean checkPermission() {
		boolean notification = CouponPlugManager.notificationListenerEnable(this);
		boolean checkAccessibility = CouponPlugManager.isAccessibilitySettingsOn(this);
		boolean checkWindow = CouponPlugManager.getAppOps(this);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			checkWindow = true;
		} else {
			if (!Build.BRAND.equals("OPPO") && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				checkWindow = true;
			}
		}
		return notification && checkAccessibility && checkWindow;
	}

	/**
	 * Resource id 0 is passed because getView builds each row itself.
	 */
	class AutoSearchHistoryAdapter extends ArrayAdapter<String> {

		public AutoSearchHistoryAdapter(Context context, List<String> jsons) {
			super(context, 0, jsons);
		}

		@Override
		@NonNull
		public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			String s = getItem(position);
			// A string with fewer than three "&&" parts, bad JSON or a non-integer count throws,
			// and the catch below turns that row into an empty view.
			String[] content = s.split("&&");
			String json = content[0];
			String time = content[1];
			String count = content[2];
			View view;
			try {
				JSONObject jsonObj = new JSONObject(json);
				Object beanObject;
				// The bean class comes from the keys present: tkRate with openId gives
				// SearchTaoKeBean, tkRate alone gives TaoKeBean, and otherwise GoodsBean.
				if (jsonObj.has("tkRate")) {
					if (jsonObj.has("openId")) {
						beanObject = JSON.parseObject(jsonObj.toString(), SearchTaoKeBean.class);
					} else {
						beanObject = JSON.parseObject(jsonObj.toString(), TaoKeBean.class);
					}
				} else {
					beanObject = JSON.parseObject(jsonObj.toString(), GoodsBean.class);
				}
				view = View.inflate(getContext(), R.layout.item_findcoupon_history, null);
				FindResultCouponView couponView = new FindResultCouponView(getContext());
				LoadParam couponLp = new LoadParam();
				// word, from_where and search_tkl are read with optString, empty when missing. Each
				// non-empty value is URL-decoded into the load params.
				String word = jsonObj.optString("word");
				if (word != null && word.length() > 0) {
					couponLp.addParams("word", URLDecoder.decode(word));
				}
				String fromwhere = jsonObj.optString("from_where");
				if (fromwhere != null && fromwhere.length() > 0) {
					couponLp.addParams("from_where", URLDecoder.decode(fromwhere));
				}
				String tkl = jsonObj.optString("search_tkl");
				if (tkl != null && tkl.length() > 0) {
					couponLp.addParams("search_tkl", URLDecoder.decode(tkl));
				}
				// The stored count is passed as an int along with the decoded params.
				View v = couponView.getView(beanObject, Integer.parseInt(count), couponLp);
				// The history row uses its own background and hides the divider and the
				// auto-search element of the result view.
				v.findViewById(R.id.layout_main).setBackgroundResource(R.drawable.image_coupon_find_result_bg_2);
				v.findViewById(R.id.view_line).setVisibility(View.GONE);
				v.findViewById(R.id.view_auto_search).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.timestamp)).setText(time);
				((RelativeLayout) view.findViewById(R.id.layout)).addView(v);
			} catch (Exception e) {
				// A row that can't be read shows empty rather than breaking the list.
				view = new View(getContext());
			}
			return view;
		}


		class ViewHolder {

			ImageView imageView;
			TextView nametext, destext;

		}
	}
}
