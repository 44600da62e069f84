/*
 * Loads the user's income records, sums them by type into the shared IncomeSnapshot, and
 * broadcasts INCOME_REFRESH within the app's own package. The constructor binds an ADD_INCOME
 * listener on ControlManager, so each pushed income message triggers refreshResource and, for a
 * positive amount, a toast. setUserId must be called before a load, because initDownloadTask reads
 * mUserId when it builds the request.
 */
package com.lf.coupon.logic.money;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.controler.tools.download.helper.Result;
import com.lf.coupon.logic.manager.ControlManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeLoader extends BeanNetLoader {

	private Context mContext;
	private static IncomeLoader mIncomeLoader;
	public static final int INCOME_TYPE_FANLI = 10;
	public static final int INCOME_TYPE_HONGBAO = 20;
	public static final int INCOME_TYPE_DUIHUAN = 30;
	private String mUserId;
	private IncomeSnapshot mIncomeSnapshot;

	public static IncomeLoader getInstance(Context context) {
		if (null == mIncomeLoader) {
			// The new IncomeSnapshot passed here is the bean that computeIncome later gets back
			// through get() and fills in.
			mIncomeLoader = new IncomeLoader(context, new IncomeSnapshot());
		}
		return mIncomeLoader;
	}

	public void initIncomeChangeListener() {
		ControlManager.getInstance(mContext).bindListener(
				ControlManager.ADD_INCOME, new ControlManager.ChangeListener() {
					@Override
					public void onChange(String json) {
						try {
							JSONObject jsonObj = new JSONObject(json);
							// The pushed JSON needs both "type" and "money"; if either is missing,
							// the JSONException is printed and no refresh happens.
							int type = jsonObj.getInt("type");
							double money = jsonObj.getDouble("money");
							changeIncome(type, money);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	public void changeIncome(int type, double money) {
		// The refresh runs for any amount and ignores type; the toast shows only for money above
		// zero, so 0 or a negative value refreshes silently.
		refreshResource();
		if (money > 0.0) {
			Toast.makeText(mContext, "收益增加 " + money, Toast.LENGTH_SHORT).show();
		}
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	/**
	 * Until a parse has finished, callers get a snapshot with all five totals set to 0.0 rather
	 * than null.
	 */
	public IncomeSnapshot getMemorySnapshot() {
		if (null == mIncomeSnapshot) {
			mIncomeSnapshot = new IncomeSnapshot();
			mIncomeSnapshot.setDhMoney(0.0);
			mIncomeSnapshot.setFlMoney(0.0);
			mIncomeSnapshot.setHbMoney(0.0);
			mIncomeSnapshot.setMoney(0.0);
			mIncomeSnapshot.setHistoryMoney(0.0);
		}
		return mIncomeSnapshot;
	}

	private IncomeLoader(Context context, Object t) {
		super(context, t);
		mContext = context.getApplicationContext();
		NetRefreshBean netRefreshBean = new NetRefreshBean(
				NetEnumRefreshTime.Activity);
		netRefreshBean.setContext(mContext);
		setRefreshTime(netRefreshBean);

		// Registering in the constructor binds the listener once per instance, and it replaces any
		// ADD_INCOME listener bound earlier.
		initIncomeChangeListener();
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = IncomeTaskCenter.getIncomeTask(mContext,
				mUserId);
		return task;
	}

	@Override
	protected Result<Object> onParse(String json) {
		Result<Object> ret = new Result<Object>();
		ret.mBean = new ArrayList<Object>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			if ("ok".equals(status)) {
				String dataString = jsonObject.getString("data");
				// A JSON null in "data" reads back as the string "null"; the result is then marked
				// successful with an empty list as its bean.
				if (!"null".equals(dataString)) {
					JSONArray array = jsonObject.getJSONArray("data");
					ret.mBean = computeIncome(array);
				}
				ret.mIsSuccess = true;
			} else {
				ret.mIsSuccess = false;
				ret.mMessage = jsonObject.getString("message");
			}
		} catch (Exception e) {
			ret.mIsSuccess = false;
			ret.mMessage = e.toString();
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Totals by type, for example records (10, 5), (20, 2), (30, -3) and (99, 1) give fl 5, hb 2,
	 * dh -3, other 1. historyMoney is 5 + 2 + 1 = 8, which leaves out the INCOME_TYPE_DUIHUAN sum,
	 * and money is 8 + (-3) = 5.
	 */
	private IncomeSnapshot computeIncome(JSONArray array) {
		// Writes into the bean that the base loader holds, not into a copy, so get() shows the new
		// totals at once.
		IncomeSnapshot incomeBean = (IncomeSnapshot) get();
		double flMoney = 0.0;
		double hbMoney = 0.0;
		double dhMoney = 0.0;
		double otherMoney = 0.0;
		int length = array.length();
		try {
			for (int i = 0; i < length; i++) {
				JSONObject json = array.getJSONObject(i);
				int type = json.getInt("type");
				double m = json.getDouble("money");
				if (type == IncomeLoader.INCOME_TYPE_FANLI) {
					flMoney += m;
				} else if (type == IncomeLoader.INCOME_TYPE_HONGBAO) {
					hbMoney += m;
				} else if (type == IncomeLoader.INCOME_TYPE_DUIHUAN) {
					dhMoney += m;
				} else {
					otherMoney += m;
				}

			}
			double historyMoney = flMoney + hbMoney + otherMoney;

			double money = historyMoney + dhMoney;
			incomeBean.setDhMoney(dhMoney);
			incomeBean.setFlMoney(flMoney);
			incomeBean.setHbMoney(hbMoney);
			incomeBean.setMoney(money);
			incomeBean.setHistoryMoney(historyMoney);
		} catch (Exception e) {
			incomeBean.setDhMoney(0.0);
			incomeBean.setFlMoney(0.0);
			incomeBean.setHbMoney(0.0);
			incomeBean.setMoney(0.0);
			incomeBean.setHistoryMoney(0.0);
		}

		mIncomeSnapshot = incomeBean;
		// setPackage limits delivery of the broadcast to receivers in this app.
		mContext.sendBroadcast(new Intent(INCOME_REFRESH).setPackage(mContext.getPackageName()));
		return incomeBean;
	}

	public static final String INCOME_REFRESH = "com.lf.income.refresh";
}
