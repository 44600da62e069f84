/*
 * Routes pushed messages from CommunicationCenter to listeners registered under string keys.
 * loginComm logs in and installs a handler that passes each message to msgDistribute. Only
 * messages whose dowhat equals ADD_INCOME reach a listener, and that listener receives the raw
 * content string.
 */
package com.lf.coupon.logic.manager;

import android.content.Context;

import com.lf.tools.comm.CommunicationCenter;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MsgHandler;

import java.util.HashMap;
import java.util.Map;

public class ControlManager {

	private static ControlManager mControlManager;
	private Map<String, ChangeListener> listenerMap;

	private Context mContext;

	public static ControlManager getInstance(Context context) {
		if (null == mControlManager) {
			mControlManager = new ControlManager(context);
		}
		return mControlManager;
	}

	private ControlManager(Context context) {
		mContext = context.getApplicationContext();

		listenerMap = new HashMap<String, ControlManager.ChangeListener>();
	}

	/**
	 * Each key holds one listener, so binding the same key again replaces the earlier listener.
	 */
	public void bindListener(String key, ChangeListener listener) {
		listenerMap.put(key, listener);

	}

	public void unBindListener(String key) {
		if (listenerMap.containsKey(key)) {
			listenerMap.remove(key);

		}
	}

	/**
	 * Each call logs in again and installs a new handler on the shared CommunicationCenter.
	 */
	public void loginComm(String id, String password) {
		CommunicationCenter comm = CommunicationCenter.getInstance(mContext);
		comm.login(id, password);

		comm.handlerMsg(new MsgHandler() {
			@Override
			public void handlerMsg(MsgBean bean) {
				msgDistribute(bean);
			}
		});
	}

	private void msgDistribute(MsgBean bean) {
		// Only ADD_INCOME is matched, and the listener stored under that same key receives the
		// content; with no listener bound, the message is dropped.
		if (bean.getDowhat().equals(ADD_INCOME)) {
			ChangeListener listenerAddIncome = listenerMap.get(ADD_INCOME);
			if (null != listenerAddIncome) {
				listenerAddIncome.onChange(bean.getContent());
			}
		}
	}

	public interface ChangeListener {
		void onChange(String json);
	}

	public static final String ADD_INCOME = "shop_income";// 收益变化

	public static final String KEY_FANLI = "shop_rebate";// 返利变化

}
