/*
 * Joins two paged loaders into one list under the same LoadParam. The first loader's items come
 * first; the second's are appended only after the first reports it is over. The next page is asked
 * of whichever loader is still active, and the list ends when both are over. The fragment listens
 * for both loaders' actions, so either one's broadcast updates the list.
 */
package com.lf.coupon.fragment;

import android.content.Context;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.coupon.R;
import com.lf.coupon.modules.CouponRVLoadModule;
import com.lf.view.tools.RVLoadModule;
import com.lf.view.tools.SimpleFenYeFragment3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of two loaders with the same params: the pages of the first, and once it has no more,
 * the pages of the second after them.
 */
public abstract class TwoLoaderFenYeFragment extends SimpleFenYeFragment3<Object> {

    protected abstract FenYeMapLoader2 getLoader2();

    @Override
    protected RVLoadModule createLoadModule(Context context) {
        return new CouponRVLoadModule(context, R.layout.base_layout_load_more);
    }

    @Override
    protected List<String> getLoaderActions() {
        // Both actions, so a page from the second loader also refreshes the list.
        return Arrays.asList(getLoader().getAction(), getLoader2().getAction());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ArrayList<Object> getModuleDatas(LoadParam loadParam) {
        // For example, 20 items from the first loader, not yet over, show 20 items; once it is
        // over with 35, and the second has 10, the list shows 45.
        ArrayList<Object> datas = new ArrayList<Object>(getLoader().get(loadParam));
        if (getLoader().isLoadOver(loadParam)) {
            datas.addAll(getLoader2().get(loadParam));
        }
        return datas;
    }

    @Override
    protected void loadNextPage(LoadParam loadParam) {
        // The second loader is only asked once the first is over.
        FenYeMapLoader2 loader = getLoader().isLoadOver(loadParam) ? getLoader2() : getLoader();
        // Skips the request while that loader is loading or already over, so repeated scrolls do
        // not stack requests.
        if (loader.getLoadingStatus(loadParam) != NetLoader.EnumLoadingStatus.Loading && !loader.isLoadOver(loadParam)) {
            loader.loadResource(loadParam);
        }
    }

    @Override
    protected boolean isListOver(LoadParam loadParam) {
        // The list ends only when both loaders are over.
        return getLoader().isLoadOver(loadParam) && getLoader2().isLoadOver(loadParam);
    }
}
