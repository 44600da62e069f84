/*
 * Singleton message hub that keeps every MsgBean passed to handlerMsg under its doWhat key and
 * forwards it to the listeners registered for that key. A listener added later first receives all
 * messages already stored for its key, in arrival order.
 */
package com.lf.tools.comm;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMsgHandler extends MsgHandler {
    private static MyMsgHandler mInstance;

    /**
     * Listeners per doWhat key, in registration order; a listener added twice is called twice for
     * each message.
     */
    private HashMap<String, ArrayList<MsgListener>> mListeners = new HashMap<>();

    /**
     * Every handled message, per doWhat key; nothing here removes entries, so the replay in
     * addListener covers the whole history.
     */
    private HashMap<String, ArrayList<MsgBean>> mMsgs = new HashMap<>();

    private MyMsgHandler() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static MyMsgHandler getInstance() {
        if (mInstance == null) {
            mInstance = new MyMsgHandler();
        }
        return mInstance;
    }

    /**
     * 添加消息监听器
     *
     * @param doWhat   事件标识
     * @param listener 监听器
     */
    public void addListener(String doWhat, MsgListener listener) {
        if (doWhat == null || listener == null) {
            return;
        }
        if (mListeners == null) {
            mListeners = new HashMap<>();
        }
        ArrayList<MsgListener> msgListeners = mListeners.get(doWhat);
        if (msgListeners == null) {
            msgListeners = new ArrayList<>();
            mListeners.put(doWhat, msgListeners);
        }
        msgListeners.add(listener);

        // Replays stored messages to this new listener only, so it also sees events handled before
        // it registered.
        ArrayList<MsgBean> msgBeans = mMsgs.get(doWhat);
        if (msgBeans != null) {
            for (MsgBean msgBean : msgBeans) {
                listener.onMsg(msgBean);
            }
        }
    }

    /**
     * 移除消息监听器
     */
    public void removeListener(String doWhat, MsgListener listener) {
        ArrayList<MsgListener> msgListeners = mListeners.get(doWhat);
        if (msgListeners != null) {
            msgListeners.remove(listener);
        }
    }


    public interface MsgListener {
        void onMsg(MsgBean msg);
    }

    @Override
    public void handlerMsg(MsgBean msg) {
        ArrayList<MsgBean> msgBeans = mMsgs.get(msg.getDowhat());
        if (msgBeans == null) {
            msgBeans = new ArrayList<>();
            mMsgs.put(msg.getDowhat(), msgBeans);
        }
        msgBeans.add(msg);

        ArrayList<MsgListener> listeners = mListeners.get(msg.getDowhat());
        if (listeners != null) {
            for (MsgListener listener : listeners) {
                listener.onMsg(msg);
            }
        }
    }
}
