/*
 * Loads income records from shopIncomeGet.json through the FenYeMapLoader2 base. The default
 * request uses method=select, while a second, separately cached request keyed by mAllIncomeParam
 * asks for method=getvalue. loadAllIncomeComponent, refreshAllIncomeComponent and
 * getAllIncomeComponent all work on that one parameter object. getAllIncome sums the value fields
 * of the getvalue results, either over every item or for one type.
 */
package com.my.m.income;

import android.content.Context;
import android.text.TextUtils;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.R;

import java.io.File;
import java.util.ArrayList;

public class IncomeLoader extends FenYeMapLoader2<Income>
{
    public IncomeLoader(Context context)
    {
        super(context);
    }

    private static IncomeLoader mInstance = null;

    public static IncomeLoader getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new IncomeLoader(App.mContext);
        }
        return mInstance;
    }

    @Override
    protected void onDataRefresh(LoadParam param, ArrayList<Income> newT, Object... obj) {

        super.onDataRefresh(param, newT, obj);

    }

    @Override
    protected DownloadCheckTask initDownloadTask()
    {
        DownloadCheckTask downloadtask = new DownloadCheckTask();
        downloadtask.mIsSimple = true;
        downloadtask.mUrl = App.mContext.getString(R.string.app_absolute_host) + "/shopIncomeGet.json";
        LoadUtils.addUniversalParam(App.mContext, downloadtask);
        downloadtask.addParams("appKey", App.mContext.getString(R.string.app_key));

        downloadtask.addParams("method", "select");//select,getvalue
        downloadtask.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        downloadtask.cookieStatus = 2;
        return downloadtask;
    }

    /**
     * Created by whichever of the three methods below runs first and reused afterwards, so all of
     * them address the same cached getvalue result.
     */
    private LoadParam mAllIncomeParam;

    public boolean loadAllIncomeComponent()
    {
        if (null == mAllIncomeParam)
        {
            mAllIncomeParam = new LoadParam();
            mAllIncomeParam.addParams("method", "getvalue");
        }
        // A new request starts unless this parameter set has already loaded successfully; true
        // means a load was started, false means the data is already there.
        if (getLoadingStatus(mAllIncomeParam) != NetLoader.EnumLoadingStatus.LoadSuccess)
        {
            loadResource(mAllIncomeParam);
            return true;
        }
        return false;
    }

    public boolean refreshAllIncomeComponent()
    {
        if (null == mAllIncomeParam)
        {
            mAllIncomeParam = new LoadParam();
            mAllIncomeParam.addParams("method", "getvalue");
        }

        // Reloads even when data is present, so the result is always true.
        refreshResource(mAllIncomeParam);
        return true;

    }

    public ArrayList<Income> getAllIncomeComponent()
    {
        if (null == mAllIncomeParam)
        {
            mAllIncomeParam = new LoadParam();
            mAllIncomeParam.addParams("method", "getvalue");
        }
        return get(mAllIncomeParam);
    }

    public int getAllIncome(String type)
    {
        int ret = 0;
        ArrayList<Income> list = getAllIncomeComponent();
        for (Income o : list)
        {
            // An empty or null type means no filter. For items (a,3), (b,4), (a,5) the sum is 12
            // with no type and 8 with type a.
            if (!TextUtils.isEmpty(type) && !o.type.equals(type))
            {
                continue;
            }
            ret = ret + o.value;
        }
        return ret;
    }


    @Override
    public void release()
    {
        super.release();
        // Lets the next getInstance create a new loader; mAllIncomeParam belongs to the released
        // one and is not carried over.
        mInstance = null;
    }

}
