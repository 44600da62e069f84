/*
 * Builds a category page on top of the paged goods list that GoodsFragment provides.
 * onActivityCreated sets up the toolbar, creates the category loader, registers a receiver for
 * that loader's broadcast action and only then starts the load, so the finishing broadcast cannot
 * arrive before anyone is listening. When a successful broadcast arrives, the receiver adds a
 * horizontal category strip and a recommend title as top modules, then asks for the goods of one
 * fixed category. onDestroy releases the loader and removes the receiver registered earlier.
 */
package com.my.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.coupon.fragment.GoodsFragment;
import com.lf.coupon.logic.data.LocalConsts;
import com.lf.coupon.modules.RecommendTitleModule;
import com.lf.view.tools.UnitConvert;
import com.yhq.sq.R;

import org.json.JSONObject;

public class ClassFragment extends GoodsFragment implements View.OnClickListener
{

    public AllClassifyLoader mAllClassifyLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qq_activity_class,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be created before the IntentFilter below, which reads its action.
        mAllClassifyLoader = new AllClassifyLoader(getContext());

        Toolbar toolbar = (Toolbar) getView().findViewById(com.my.app.R.id.toolbar);
        toolbar.inflateMenu(com.my.app.R.menu.base);
        toolbar.getMenu().getItem(0).setIcon(com.my.app.R.drawable.ic_message_black_24dp);

        // The search hint fills the toolbar width, is 32 dp tall and centered.
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,UnitConvert.DpToPx(getContext(),32));
        lp.gravity = Gravity.CENTER;
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.addView(View.inflate(getContext(),R.layout.qq_layout_search_hint,null),lp );
        toolbar.setOnMenuItemClickListener(this);

        // setPadding takes raw pixels, so this 66 does not scale with density, unlike the 32 dp
        // height above.
        toolbar.setPadding(0, 66, 0, 0);


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(mAllClassifyLoader.getAction());
        // Registered before init() so the loader's completion broadcast is not missed.
        getContext().registerReceiver(mBroadcastReceiver,intentFilter);

        init();
    }

    public void init()
    {
        // An empty LoadParam asks for the category list with no extra parameters; the result comes
        // back through mBroadcastReceiver, not as a return value.
        mAllClassifyLoader.loadResource(new LoadParam());
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return (SwipeRefreshLayout) getView().findViewById(com.my.m.R.id.simple_fenye_swipe);
    }

    /**
     * Called only after the categories arrive, so the goods list loads below the modules added
     * just before it.
     */
    private void loadGoods(){
        LoadParam param = new LoadParam();
        // Fixed category id sent with the goods request through the inherited goToLoad.
        param.addParams("classify_id","91");
        param.addParams("from_where",getString(R.string.collect_home_recommend));
        goToLoad(param);
    }

    /**
     * Paged loader for the category list; each JSON object in the response becomes one
     * ClassifyBean through onParseBean.
     */
    class AllClassifyLoader extends FenYeMapLoader2<ClassifyBean>
    {
        /**
         * Built from LocalConsts.HOST once per loader instance.
         */
        private final String CLASSIFY_URL = LocalConsts.HOST + "/AppConfig/classes.json";

        private AllClassifyLoader(Context context) {
            super(context);
            NetRefreshBean netRefreshBean = new NetRefreshBean(NetEnumRefreshTime.Activity);
            setRefreshTime(netRefreshBean);
        }

        @Override
        protected DownloadCheckTask initDownloadTask() {
            DownloadCheckTask task = new DownloadCheckTask();
            task.mIsSimple = true;
            task.mUrl = CLASSIFY_URL;
            return task;
        }

        @Override
        protected String getPageIndexNameOnWeb() {
            return "start_page";
        }

        @Override
        protected String getPageCountNameOnWeb() {
            return "size";
        }

        @Override
        public ClassifyBean onParseBean(JSONObject jobject) {
            ClassifyBean classifyBean = new ClassifyBean();
            try{
                classifyBean.parseJson(jobject);
            }catch (Exception e)
            {
                e.printStackTrace();
                classifyBean = null;
            }
            return classifyBean;
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared again before any extras are read.
            if(intent.getAction().equals(mAllClassifyLoader.getAction()))
            {
                // A missing extra counts as failure, so nothing is added unless the loader reports
                // success.
                boolean status = intent.getBooleanExtra("baseloader_status",false);
                if(status){
                    // The strip gets whatever list the loader holds at this moment.
                    ClassModule classModule = new ClassModule(mAllClassifyLoader.get());

                    // Strip, then title, then goods load; the modules are added in this order.
                    addTopModule(classModule);

                    RecommendTitleModule titleModule = new RecommendTitleModule(R.layout.layout_class_recommend_title);
                    addTopModule(titleModule);
                    loadGoods();



                }
            }
        }
    };




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the loader creation and receiver registration done in onActivityCreated.
        mAllClassifyLoader.release();
        getContext().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
    }

}
