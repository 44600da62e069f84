/*
 * Builds and runs the "my account" tab. It shows the signed-in user's name, avatar and balance,
 * and routes taps on its rows to web pages, other activities, dialogs and a share popup.
 * onCreateView wires every clickable row to the single mOnClickListener, which picks a branch by
 * view identity or resource id. onActivityCreated registers mAccountBr for account and income
 * broadcasts, and onDestroy unregisters it. refreshView re-reads CouponAccountManager and
 * IncomeLoader, and is called from onActivityCreated, onResume and the receiver, so the screen
 * follows login, logout and income changes made anywhere in the app.
 */
package com.my.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.SoftwareData;
import com.lf.coupon.activity.AliSdkWebViewProxyActivity;
import com.lf.coupon.activity.AutoSearchHistoryActivity;
import com.lf.coupon.activity.BindInviteCodeActivity;
import com.lf.coupon.activity.BindPhoneActivity;
import com.lf.coupon.activity.CouponExchangeActivity;
import com.lf.coupon.activity.MyAgentActivity;
import com.lf.coupon.activity.RebateActivity;
import com.lf.coupon.activity.ShareRebateActivity;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.coupon.logic.money.IncomeSnapshot;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareGridView;
import com.lf.tools.share.ShareImage;
import com.lf.tools.share.ShareManager;
import com.lf.tools.share.SharePlatform;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.lf.view.tools.imagecache.CircleImageView;
import com.lf.view.tools.update.UpdateManager;
import com.my.app.R;
import com.my.m.im.ImManager;
import com.my.ui.BaseMainActivity;
import com.my.ui.UserLoginActivity;
import com.my.ui.m.IncomeListActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAccountFragment extends Fragment implements Toolbar.OnMenuItemClickListener {
    /**
     * Built lazily on the first share tap and then kept and reused, so later taps only show or
     * dismiss the same window.
     */
    private PopupWindow mSharePop;
    private View mCoupon;
    private View mOrder;
    private View mCartList;
    private RelativeLayout mUpdateLayout;
    private RelativeLayout mFeedBackLayout;
    /**
     * Created in onActivityCreated rather than onCreateView, and used only by the update row's
     * click branch.
     */
    private UpdateManager mUpdateManager;
    private WaitDialog mWaitDialog;
    private TextView mNameText;
    private ImageView mLoginImage;
    /**
     * Tag that both shows and cancels the logout dialog through DialogManager, so the two calls
     * must pass the same string.
     */
    private String mDialog_Logout = "Dialog_Logout";
    private RelativeLayout mLoginLayout;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.yhq.sq.R.layout.qq_fragment_myaccount, null);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.base);
        toolbar.getMenu().getItem(0).setIcon(R.drawable.ic_message_black_24dp);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setPadding(0, 66, 0, 0);
        final View titleLayout = view.findViewById(com.yhq.sq.R.id.article_layout_title);
        final View loginLayout = view.findViewById(com.yhq.sq.R.id.fragment_myaccount_login_layout);
        // These three sizes drive the collapse animation below: the login bar's width runs from
        // the full screen width down to 240dp, while the title area collapses to 56dp.
        final int minWidth = UnitConvert.DpToPx(getContext(), 240.0F);
        final int titleHeight = UnitConvert.DpToPx(getContext(), 56.0F);
        final int screenWidth = ScreenParameter.getDisplayWidthAndHeight(getContext())[0];
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(com.yhq.sq.R.id.app_bar);
        // Called on every scroll step of the app bar; verticalOffset is 0 when fully expanded and
        // grows more negative as the bar collapses.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Maps the scroll offset linearly onto the width lost. Example: screen 1080px,
                // minWidth 720px (240dp at density 3), title layout 500px, titleHeight 168px; the
                // ratio is 360/332. At verticalOffset -332 the offset is 360, so targetWidth is
                // 720, the minimum. At offset 0 it is the full 1080.
                float offsetPx = -verticalOffset * ((float) (screenWidth - minWidth) / (titleLayout.getHeight() - titleHeight));
                ViewGroup.LayoutParams lp = loginLayout.getLayoutParams();
                float targetWidth = screenWidth - offsetPx;
                // The int cast truncates toward zero, so a width such as 719.9 becomes 719. The same
                // width is not set again: that would lay the bar out and call this once more.
                if (lp.width != (int) targetWidth) {
                    lp.width = (int) targetWidth;
                    loginLayout.setLayoutParams(lp);
                }
            }
        });

        // Views kept in fields are matched by identity in mOnClickListener; the rows set up
        // further down are matched by resource id instead.
        mCoupon = view.findViewById(com.yhq.sq.R.id.fragment_myaccount_mycoupon_layout);
        mCoupon.setOnClickListener(mOnClickListener);
        mOrder = view.findViewById(com.yhq.sq.R.id.fragment_myaccount_order_layout);
        mOrder.setOnClickListener(mOnClickListener);
        mCartList = view.findViewById(com.yhq.sq.R.id.fragment_myaccount_cartlist_layout);
        mCartList.setOnClickListener(mOnClickListener);

        mUpdateLayout = (RelativeLayout) view.findViewById(com.yhq.sq.R.id.fragment_more_update_layout);
        mUpdateLayout.setOnClickListener(mOnClickListener);
        mFeedBackLayout = (RelativeLayout) view.findViewById(com.yhq.sq.R.id.fragment_more_feedback_layout);
        mFeedBackLayout.setOnClickListener(mOnClickListener);

        mNameText = (TextView) view.findViewById(com.yhq.sq.R.id.fragment_myaccount_taobaoname);
        mLoginImage = (ImageView) view.findViewById(com.yhq.sq.R.id.fragment_myaccount_login_image);

        // The same view as the loginLayout local resized by the offset listener; here it also
        // handles taps for login and logout.
        mLoginLayout = (RelativeLayout) view.findViewById(com.yhq.sq.R.id.fragment_myaccount_login_layout);
        mLoginLayout.setOnClickListener(mOnClickListener);

        View bindPhone = view.findViewById(com.yhq.sq.R.id.fragment_myaccount_bindphone_layout);
        bindPhone.setOnClickListener(mOnClickListener);

        // Each of these rows has only an id-based branch in mOnClickListener, so a new row needs
        // both a listener here and a matching branch there.
        view.findViewById(com.yhq.sq.R.id.fragment_myaccount_collect_layout).setOnClickListener(mOnClickListener);
        view.findViewById(com.yhq.sq.R.id.layout_exchange).setOnClickListener(mOnClickListener);
        view.findViewById(com.yhq.sq.R.id.fragment_myaccount_profit_layout).setOnClickListener(mOnClickListener);
        view.findViewById(com.yhq.sq.R.id.income_rebate_buy).setOnClickListener(mOnClickListener);
        view.findViewById(com.yhq.sq.R.id.income_rebate_share).setOnClickListener(mOnClickListener);

        view.findViewById(com.yhq.sq.R.id.fragment_myaccount_invite_layout).setOnClickListener(mOnClickListener);
        view.findViewById(com.yhq.sq.R.id.qq_image_invite_apply).setOnClickListener(mOnClickListener);
        view.findViewById(com.yhq.sq.R.id.fragment_myaccount_bindinvite_layout).setOnClickListener(mOnClickListener);
        view.findViewById(com.yhq.sq.R.id.fragment_myaccount_findcoupon).setOnClickListener(mOnClickListener);
        view.findViewById(com.yhq.sq.R.id.fragment_myaccount_share_layout).setOnClickListener(mOnClickListener);

        // When the agent_switch string resource is "0", the agent invite row and the bind-invite
        // row are hidden, so their click branches can't be reached.
        if (getString(com.yhq.sq.R.string.agent_switch).equals("0")) {//判断代理开关
            view.findViewById(com.yhq.sq.R.id.fragment_myaccount_invite_layout).setVisibility(View.GONE);
            view.findViewById(com.yhq.sq.R.id.fragment_myaccount_bindinvite_layout).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs a live Activity, which is why it is built here and not in onCreateView.
        mUpdateManager = new UpdateManager(getActivity());


        // Shows the version name followed by the UMENG_CHANNEL manifest meta-data value, separated
        // by a space.
        TextView versionText = (TextView) getView().findViewById(com.yhq.sq.R.id.tv_updata_info);
        versionText.setText(SoftwareData.getVersionName(getActivity()) + " " + SoftwareData.getMetaData("UMENG_CHANNEL", getActivity()));

        // The reward hint is only made visible here, and only when the stored phone is null or
        // empty. Nothing in this class hides it again.
        if (CouponAccountManager.getInstance(getActivity()).getCouponUser().getPhone() == null ||
                CouponAccountManager.getInstance(getActivity()).getCouponUser().getPhone().length() == 0) {
            getView().findViewById(com.yhq.sq.R.id.tv_bind_phone_reward).setVisibility(View.VISIBLE);
        }

        // Registered on the Activity, not the fragment, so the receiver stays active while the
        // fragment lives. onDestroy must unregister this same instance.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        intentFilter.addAction("login_fail");
        intentFilter.addAction("upload_success");
        intentFilter.addAction("upload_fail");
        intentFilter.addAction("logout_success");
        intentFilter.addAction("logout_fail");
        intentFilter.addAction("not_login");
        intentFilter.addAction("bind_invitecode_success");
        intentFilter.addAction("com.lf.income.refresh");
        // IncomeLoader's own action is added so that a finished income load reaches mAccountBr and
        // updates the balance.
        intentFilter.addAction(IncomeLoader.getInstance(getActivity()).getAction());
        getActivity().registerReceiver(mAccountBr, intentFilter);
        // Runs once getView() is non-null, because refreshView looks views up through it.
        refreshView();
    }

    @Override
    public void onResume() {
        // Refreshes on every return to the fragment, so account changes made in other activities
        // show up without waiting for a broadcast.
        MobclickAgent.onResume(getActivity());
        refreshView();
        super.onResume();
    }

    /**
     * Updates name, avatar, balance and the apply-agent badge from the current account state. It
     * calls getView(), so it may only run while the view exists.
     */
    private void refreshView() {
        if (CouponAccountManager.getInstance(getActivity()).isLogin()) {
            // The logged-in branch is chosen by isLogin(). The avatar is loaded through Glide and
            // cropped to a circle by GlideCircleTransform.
            mNameText.setText(CouponAccountManager.getInstance(getActivity()).getCouponUser().getName());
            Glide.with(getContext()).load(CouponAccountManager.getInstance(getActivity()).getCouponUser().getIcon_url()).
                    transform(new CircleImageView.GlideCircleTransform(getContext())).into(mLoginImage);
            // Reads the in-memory snapshot only; a fresh figure arrives later through
            // IncomeLoader's broadcast. The value is turned into text by concatenating it with an
            // empty string.
            IncomeSnapshot income = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();
            TextView balance = (TextView) (getView().findViewById(com.yhq.sq.R.id.fragment_myaccount_balance));
            balance.setText("" + income.getMoney());
            String inviteCode = CouponAccountManager.getInstance(getActivity()).getCouponUser().getInvitation_code();
            // The badge is hidden once an invitation code exists. This method never shows it
            // again, including in the logged-out branch.
            if (inviteCode != null && inviteCode.length() > 0) {
                getView().findViewById(com.yhq.sq.R.id.qq_image_invite_apply).setVisibility(View.GONE);
            }
        } else {
            // Logged out: the name falls back to the default string and the balance to "0.0"; the
            // avatar image is left as it was.
            mNameText.setText(getResources().getString(R.string.fragment_myaccount_taobaoname));
            TextView balance = (TextView) (getView().findViewById(com.yhq.sq.R.id.fragment_myaccount_balance));
            balance.setText("0.0");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Pairs with MobclickAgent.onResume in onResume, so the analytics session covers only the
        // time the fragment is resumed.
        MobclickAgent.onPause(getActivity());
        super.onPause();
    }

    /**
     * One listener serves every clickable row, including the cancel button inside the share popup.
     * The first matching branch wins, so the order of the checks matters.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The first three branches each log an analytics event, then open
            // AliSdkWebViewProxyActivity with a title, a fixed page url and a "fromwhere" tag.
            if (v == mCoupon) {
                MobclickAgent.onEvent(getActivity(), getString(R.string.statistics_click_thirdweb), getString(R.string.statistics_click_thirdweb_coupon));
                Intent intent = new Intent(getActivity(), AliSdkWebViewProxyActivity.class);
                intent.putExtra("title", getActivity().getResources().getString(R.string.fragment_myaccount_mycoupon));
                intent.putExtra("url", "https://h5.m.taobao.com/awp/coupon/list.htm");
                intent.putExtra("fromwhere", getString(com.yhq.sq.R.string.statistics_mycoupon));
                getActivity().startActivity(intent);
            } else if (v == mOrder) {
                MobclickAgent.onEvent(getActivity(), getString(R.string.statistics_click_thirdweb), getString(R.string.statistics_click_thirdweb_order));
                Intent intent = new Intent(getActivity(), AliSdkWebViewProxyActivity.class);
                intent.putExtra("title", getActivity().getResources().getString(R.string.fragment_myaccount_order));
                intent.putExtra("url", "http://h5.m.taobao.com/mlapp/olist.html");
                intent.putExtra("fromwhere", getString(com.yhq.sq.R.string.statistics_myorder));
                getActivity().startActivity(intent);
            } else if (v == mCartList) {
                MobclickAgent.onEvent(getActivity(), getString(R.string.statistics_click_thirdweb), getString(R.string.statistics_click_thirdweb_cartlist));
                Intent intent = new Intent(getActivity(), AliSdkWebViewProxyActivity.class);
                intent.putExtra("title", getActivity().getResources().getString(R.string.fragment_myaccount_cartlist));
                intent.putExtra("url", "https://h5.m.taobao.com/mlapp/cart.html");
                intent.putExtra("fromwhere", getString(com.yhq.sq.R.string.statistics_mycartlist));
                getActivity().startActivity(intent);
            } else if (com.yhq.sq.R.id.fragment_myaccount_collect_layout == v.getId()) {
                MobclickAgent.onEvent(getActivity(), getString(R.string.statistics_click_thirdweb), getString(com.yhq.sq.R.string.statistics_click_thirdweb_collect));
                Intent intent = new Intent(getActivity(), AliSdkWebViewProxyActivity.class);
                intent.putExtra("title", getActivity().getResources().getString(com.yhq.sq.R.string.fragment_myaccount_collect));
                intent.putExtra("url", "https://h5.m.taobao.com/fav/index.htm");
                intent.putExtra("fromwhere", getString(com.yhq.sq.R.string.statistics_collect));
                getActivity().startActivity(intent);
            } else if (v.getId() == App.id("layout_exchange")) {
                // 优惠券兑换
                if (CouponAccountManager.getInstance(getContext()).getCouponUser().getUser_id() == null ||
                        CouponAccountManager.getInstance(getContext()).getCouponUser().getUser_id().length() <= 0) {
                    // 未登录
                    Toast.makeText(getContext(), getString(com.yhq.sq.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                } else {
                    // Reached only when the user id is non-null and non-empty. Unlike the login
                    // row, this check does not call isLogin().
                    Intent intent = new Intent(getContext(), CouponExchangeActivity.class);
                    getContext().startActivity(intent);
                }
            } else if (v == mUpdateLayout) {
                // Hands over the download task owned by BaseMainActivity, so the update check
                // shares that activity's download task.
                mUpdateManager.checkUpdate(BaseMainActivity.getUpdateDownloadTask(), false);
            } else if (v == mFeedBackLayout) {
                // Fallback key. It is replaced by the qq_group_num config value when that lookup
                // succeeds; any exception from the lookup keeps the fallback.
                String key = "QA7aeKZdO6j7VpBD7im7zLgZf5-Br8FQ";
                try {
                    key = Config.getConfig().getString("qq_group_num");
                } catch (Exception ex) {

                }
                Intent intent = new Intent();
                // The key is appended to an already URL-encoded inner url, so it becomes the last
                // parameter of that inner query string.
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
                try {
                    // If no installed app handles this URI scheme, startActivity throws and the
                    // empty catch drops it, so the tap does nothing.
                    startActivity(intent);
                } catch (Exception ex) {

                }
            } else if (v == mLoginLayout) {
                // Shows a wait dialog before starting login. mAccountBr cancels it when any login,
                // logout, upload or not_login broadcast arrives.
                if (!CouponAccountManager.getInstance(getActivity()).isLogin()) {
                    WaitDialog.show(getActivity(), getString(R.string.fragment_myaccount_wait), true);
                    // 登录
                    CouponAccountManager.getInstance(getActivity()).loginTaoBao();
                } else {
                    //注销
                    View xmlLayout = LayoutInflater.from(getActivity()).inflate(com.yhq.sq.R.layout.dialog_account_logout, null);
                    HashMap<Integer, String> idAndContents = new HashMap<Integer, String>();
                    idAndContents.put(com.yhq.sq.R.id.dialog_account_logout_quit, getString(com.yhq.sq.R.string.dialog_account_logout));
                    idAndContents.put(com.yhq.sq.R.id.dialog_account_logout_cancel, getString(com.yhq.sq.R.string.dialog_account_logout_cancel));

                    // The dialog's buttons are resolved by id through idAndContents, and the
                    // clicks go to mDialogClickListener with the mDialog_Logout tag.
                    DialogManager.getDialogManager().onShow(getActivity(), xmlLayout, idAndContents, mDialog_Logout, mDialogClickListener);
                }
            } else if (com.yhq.sq.R.id.fragment_myaccount_profit_layout == v.getId()) {
                // 查看收益列表
                if (CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id() == null ||
                        CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id().length() <= 0) {
                    // 未登录
                    Toast.makeText(getActivity(), getString(com.yhq.sq.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                } else {
                    // Guarded by the user id rather than isLogin(), like the exchange branch.
                    Intent intent = new Intent(getActivity(), IncomeListActivity.class);
                    getActivity().startActivity(intent);
                }
            } else if (com.yhq.sq.R.id.fragment_myaccount_bindphone_layout == v.getId()) {
                // 绑定手机号
                if (CouponAccountManager.getInstance(getActivity()).getCouponUser().getPhone() == null ||
                        CouponAccountManager.getInstance(getActivity()).getCouponUser().getPhone().length() == 0) {

                    // With no phone bound yet, a user id is still required before
                    // BindPhoneActivity opens; otherwise a "login first" toast is shown.
                    if (CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id() == null ||
                            CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id().length() <= 0) {
                        // 未登录
                        Toast.makeText(getActivity(), getString(com.yhq.sq.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
                else {
                    // A phone is already bound, so show it in a dialog that offers closing or
                    // changing it.
                    showBindPhoneDialog();
                }
            } else if (com.yhq.sq.R.id.fragment_myaccount_share_layout == v.getId()) {
                showSharePopWindow();
            } else if (com.yhq.sq.R.id.layout_share_app_tofriend_cancel == v.getId()) {
                // This is the cancel button inside the popup. Dismissing it fires
                // mPopWindowDismissListener, which restores the window's opacity.
                mSharePop.dismiss();
            } else if (com.yhq.sq.R.id.fragment_myaccount_bindinvite_layout == v.getId()) {
                if (CouponAccountManager.getInstance(getActivity()).isLogin()) {
                    String friendCode = CouponAccountManager.getInstance(getActivity()).getCouponUser().getFriend_code();
                    // A null or empty friend code means no inviter is bound yet, so the bind
                    // screen opens.
                    if (friendCode == null || friendCode.length() <= 0) {
                        Intent i = new Intent(getContext(), BindInviteCodeActivity.class);
                        startActivity(i);
                    } else {
                        Toast.makeText(getActivity(), getString(com.yhq.sq.R.string.activity_bindphone_havebind) + ":" + friendCode, Toast.LENGTH_SHORT).show();
                        // Returns early, so the invite analytics event below is skipped only when
                        // a code is already bound; both other paths log it.
                        return;
                    }
                } else {
                    Toast.makeText(getActivity(), getString(com.yhq.sq.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
                // Logged both when the bind screen opens and when the user is not logged in.
                MobclickAgent.onEvent(getActivity(),getString(com.yhq.sq.R.string.statistics_invite), getString(com.yhq.sq.R.string.statistics_click_invite));
            } else if (com.yhq.sq.R.id.income_rebate_buy == v.getId()) {
                // 消费返利
                Intent intent = new Intent(getActivity(), RebateActivity.class);
                // The two rebate branches open their activities with no login check.
                getActivity().startActivity(intent);
            } else if (com.yhq.sq.R.id.income_rebate_share == v.getId()) {
                // 分享返利
                Intent intent = new Intent(getActivity(), ShareRebateActivity.class);
                getActivity().startActivity(intent);
            } else if (com.yhq.sq.R.id.fragment_myaccount_findcoupon == v.getId()) {
                Intent i = new Intent(getActivity(), AutoSearchHistoryActivity.class);
                startActivity(i);
            } else if (com.yhq.sq.R.id.fragment_myaccount_invite_layout == v.getId()
                    || com.yhq.sq.R.id.qq_image_invite_apply == v.getId()) {
                if (CouponAccountManager.getInstance(getActivity()).isLogin()) {
                    String inviteCode = CouponAccountManager.getInstance(getActivity()).getCouponUser().getInvitation_code();
                    if (inviteCode != null && inviteCode.length() > 0) {
                        // 已经是代理了，进入代理界面
                        Intent intent = new Intent(getActivity(), MyAgentActivity.class);
                        getActivity().startActivity(intent);

                        // Records the agent-page event through DataCollect, using App.mContext
                        // instead of the fragment's activity.
                        DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("statistics_my_agent"), "agent");
                    } else {
                        // Users without an invitation code get the application page in
                        // WebActivity, passed as the "title" and "showUri" extras.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "申请代理");
                        bundle.putString("showUri","http://www.coupon-site.example/couponadmin/upload/webpage/coupon_activity/agent_activity/index.html");
                        intent.putExtras(bundle);
                        intent.setClass(getContext(), WebActivity.class);
                        startActivity(intent);
                        DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("statistics_apply_agent"), "open_apply");
                    }
                } else {
                    Toast.makeText(getActivity(), getString(com.yhq.sq.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
                // Logged on every tap of the invite row or badge, including the not-logged-in
                // case.
                DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("statistics_agent"), "click");
            }
        }
    };

    /**
     * Handles the logout dialog's buttons. Both paths close the dialog with the same tag it was
     * shown with.
     */
    DialogClickListener mDialogClickListener = new DialogClickListener() {

        @Override
        public void onDialogItemClick(View view, String dialogId) {
            // Logs out first and then closes the dialog. The screen refreshes when mAccountBr
            // receives logout_success or logout_fail.
            if (view.getId() == com.yhq.sq.R.id.dialog_account_logout_quit) {
                CouponAccountManager.getInstance(getActivity()).loginOut(getActivity());
                DialogManager.getDialogManager().onCancel(getActivity(), mDialog_Logout);
            } else if (view.getId() == com.yhq.sq.R.id.dialog_account_logout_cancel) {
                DialogManager.getDialogManager().onCancel(getActivity(), mDialog_Logout);
            }
        }
    };


    /**
     * Routes account and income broadcasts. Income actions only rewrite the balance; every other
     * registered action leads to refreshView.
     */
    BroadcastReceiver mAccountBr = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares against both the fixed refresh action and IncomeLoader's action, which is
            // looked up on each call.
            if (intent.getAction().equals("com.lf.income.refresh") || intent.getAction().equals(IncomeLoader.getInstance(getActivity()).getAction())) {
                IncomeSnapshot income = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();
                TextView balance = (TextView) (getView().findViewById(com.yhq.sq.R.id.fragment_myaccount_balance));
                balance.setText("" + income.getMoney());
            } else if (intent.getAction().equals("bind_invitecode_success")) {
                // A newly bound invite code can change the account fields, so the whole view is
                // refreshed; the wait dialog is not touched on this path.
                refreshView();
            } else {
                // Every remaining action ends in login, logout, upload or not_login handling. Only
                // login_success also starts an income load, for the new user id.
                if (intent.getAction().equals("login_success")) {
                    // 登录成功，获取用户收益
                    IncomeLoader.getInstance(getActivity()).setUserId(CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id());
                    // The user id must be set before loadResource, so the load is made for the
                    // account that just logged in. Its result comes back through the income branch
                    // above.
                    IncomeLoader.getInstance(getActivity()).loadResource();
                }
                // Closes the wait dialog opened by the login tap, whether the outcome was success
                // or failure.
                WaitDialog.cancel(getActivity());
                refreshView();
            }
        }
    };

    /**
     * DialogManager tag for the bound-phone dialog, used by showBindPhoneDialog and
     * mNoResultDialogClickListener.
     */
    private String TAG_CLIPBOARD_BINDPHONE = "tag_clipboard_bind_phone";

    /**
     * Shows the bound phone number in a custom layout. The first button closes the dialog and the
     * second goes on to change the phone.
     */
    public void showBindPhoneDialog() {
        View xmlLayout = LayoutInflater.from(getActivity()).inflate(com.yhq.sq.R.layout.dialog_phone_has_binded, null);
        TextView phone = (TextView) xmlLayout.findViewById(com.yhq.sq.R.id.text_phone);
        phone.setText(CouponAccountManager.getInstance(getActivity()).getCouponUser().getPhone());
        HashMap<Integer, String> idAndContents = new HashMap<Integer, String>();
        idAndContents.put(com.yhq.sq.R.id.dialog_clipboard_search_first, getString(com.yhq.sq.R.string.dialog_phone_has_binded_close));
        idAndContents.put(com.yhq.sq.R.id.dialog_clipboard_search_second, getString(com.yhq.sq.R.string.dialog_phone_has_binded_new));
        DialogManager.getDialogManager().onShow(getActivity(), xmlLayout, idAndContents, TAG_CLIPBOARD_BINDPHONE, mNoResultDialogClickListener);
    }

    /**
     * Click handler for the bound-phone dialog shown by showBindPhoneDialog.
     */
    DialogClickListener mNoResultDialogClickListener = new DialogClickListener() {

        @Override
        public void onDialogItemClick(View view, String dialogId) {
            // Ids of the dialog_phone_has_binded layout: the first closes the dialog and the
            // second starts a phone change.
            if (view.getId() == com.yhq.sq.R.id.dialog_clipboard_search_first) {
                DialogManager.getDialogManager().onCancel(getActivity(), TAG_CLIPBOARD_BINDPHONE);
            } else if (view.getId() == com.yhq.sq.R.id.dialog_clipboard_search_second) {
                // The "change" extra set to "change_phone" tells BindPhoneActivity that a phone is
                // being replaced rather than bound for the first time.
                Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                intent.putExtra("change", "change_phone");
                // The dialog is cancelled before the new activity starts, so it doesn't stay open
                // behind it.
                DialogManager.getDialogManager().onCancel(getActivity(), TAG_CLIPBOARD_BINDPHONE);
                getActivity().startActivity(intent);
            }
        }
    };

    /**
     * Runs however the popup closes (cancel button, outside touch, back key or a second share tap)
     * and undoes the dimming.
     */
    PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            recoverSharePopWindow();
        }
    };

    /**
     * Toggles the share popup: it builds the popup once, then shows it at the bottom of the screen
     * with the window dimmed, or dismisses it if it is already showing.
     */
    private void showSharePopWindow() {
        // The build runs only on the first call. Later calls reuse the same content, share
        // channels and ShareBean.
        if (mSharePop == null) {
            WindowManager windowManager = getActivity().getWindow().getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            // 获取屏幕分辨率
            windowManager.getDefaultDisplay().getMetrics(dm);
            View shareContent = LayoutInflater.from(getActivity()).inflate(com.yhq.sq.R.layout.layout_share_app_tofriend, null);
            ShareGridView shareGrid = (ShareGridView) shareContent.findViewById(App.id("share_grid"));
            List<Object> list = new ArrayList<Object>();
            list.add(SharePlatform.QQ);
            list.add(SharePlatform.QQ_ZONE);
            list.add(SharePlatform.WEIXIN);
            list.add(SharePlatform.WEIXIN_FRIEND);
            shareGrid.setShareChannel(list);
            ShareBean bean = new ShareBean();
            bean.setUrl(getString(com.yhq.sq.R.string.layout_share_app_tofriend_shareurl));
            bean.setImage(new ShareImage(getActivity(), com.yhq.sq.R.drawable.ic_launcher_share));
            bean.setContent(getString(com.yhq.sq.R.string.layout_share_app_tofriend_content));
            bean.setTitle(getString(com.yhq.sq.R.string.layout_share_app_tofriend_sharetitle));
            shareGrid.setShareBean(bean);
            shareContent.findViewById(com.yhq.sq.R.id.layout_share_app_tofriend_cancel).setOnClickListener(mOnClickListener);
            // Width is the full display width in pixels read above, and height wraps the content.
            mSharePop = new PopupWindow(shareContent, dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Being focusable, with a background drawable set, lets touches outside the popup and
            // the back key dismiss it.
            mSharePop.setFocusable(true);
            mSharePop.setBackgroundDrawable(new BitmapDrawable());
            mSharePop.setAnimationStyle(com.yhq.sq.R.style.PopupAnimation);
            mSharePop.setOnDismissListener(mPopWindowDismissListener);
        }
        // After the block above, mSharePop is non-null, so the choice depends only on whether it
        // is showing.
        if (mSharePop != null && !mSharePop.isShowing()) {
            WindowManager.LayoutParams windowLp = getActivity().getWindow().getAttributes();
            // Dims the host window to 70% opacity while the popup is up; recoverSharePopWindow
            // sets it back to 1.
            windowLp.alpha = 0.7f;
            getActivity().getWindow().setAttributes(windowLp);
            // 显示窗口
            View decorView = getActivity().getWindow().getDecorView();
            mSharePop.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
        } else if (mSharePop != null && mSharePop.isShowing()) {
            // A second tap on the share row closes the popup, which in turn restores the opacity
            // through the dismiss listener.
            mSharePop.dismiss();
        }
    }

    /**
     * Undoes the dimming by setting the host window's alpha back to fully opaque. It is guarded on
     * the popup having been built.
     */
    private void recoverSharePopWindow() {
        if (mSharePop != null) {
            WindowManager.LayoutParams windowLp = getActivity().getWindow().getAttributes();
            windowLp.alpha = 1f;
            getActivity().getWindow().setAttributes(windowLp);
        }
    }

    /**
     * Builds the same ShareBean as the popup, shares it straight to one platform, then records an
     * app-share event.
     */
    private void shareCoupon(SharePlatform spf) {
        ShareBean bean = new ShareBean();
        bean.setUrl(getString(com.yhq.sq.R.string.layout_share_app_tofriend_shareurl));
        bean.setImage(new ShareImage(getActivity(), com.yhq.sq.R.drawable.ic_launcher_share));
        bean.setContent(getString(com.yhq.sq.R.string.layout_share_app_tofriend_content));
        bean.setTitle(getString(com.yhq.sq.R.string.layout_share_app_tofriend_sharetitle));
        // No listener is passed, so the result of the share is not reported back to this fragment.
        ShareManager.getInstance(getActivity()).directShare(getActivity(), bean, spf, null);
        DataCollect.getInstance(getActivity()).addEvent(getActivity(), getString(com.yhq.sq.R.string.statistics_app));
    }

    /**
     * Handles the toolbar's single menu item, which opens the conversation screen from ImManager.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.base) {
            // checkLogin is given the "home" tag; when it returns false, nothing is started and
            // the click is reported as unhandled.
            if (UserLoginActivity.checkLogin(getContext(), "home")) {
                Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
                startActivity(intent);
                handled = true;
            }
        }
        // Returns true only when the conversation screen was started.
        return handled;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onActivityCreated registered on the Activity; it must run
        // before the fragment goes away.
        getActivity().unregisterReceiver(mAccountBr);
        super.onDestroy();
    }
}
