/*
 * Shows a goods list in a GoodsSortFragment whose query comes from the launching Intent.
 * getEncoderData reads each value either from plain string extras or from a JSON object embedded
 * in the data URI. init builds the LoadParam once, after the base onCreate, and onStart hands it
 * to the fragment on the first start only. The screen title is the same title value, URL-decoded,
 * and the toolbar's search item opens SearchActivity.
 */
package com.lf.coupon.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.R;
import com.lf.coupon.fragment.GoodsSortFragment;
import com.my.ui.SearchActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表界面
 */
public class GoodsActivity extends BaseFragmentTitleActivity implements Toolbar.OnMenuItemClickListener {
    GoodsSortFragment mGoodsSortFragment;
    private LoadParam mLoadParam;
    /**
     * Guards onStart so that goToLoad runs once per activity instance; a recreated activity starts
     * false again and loads again.
     */
    private boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        toolBar.setOnMenuItemClickListener(this);
    }

    @Override
    public String getTitleText() {
        String title = "";
        try {// 标题解析
            // A title such as a%20b+c decodes to "a b c"; a missing title yields an empty string.
            if (getEncoderData("title") != null) {
                title = URLDecoder.decode(getEncoderData("title"), "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return title;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.base) {
            Intent intent = new Intent();
            intent.setClass(this, SearchActivity.class);
            startActivity(intent);
        }
        return false;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Loads only on the first start, not on later restarts. mGoodsSortFragment is assigned
        // in getContentFragment, or is the one restored into layout_content.
        if (!isInit) {
            if (mGoodsSortFragment == null) {
                mGoodsSortFragment = (GoodsSortFragment) getSupportFragmentManager().findFragmentById(R.id.layout_content);
            }
            // mLoadParam is already built at this point, because onCreate runs init before the
            // first onStart.
            mGoodsSortFragment.goToLoad(mLoadParam);
            isInit = true;
        }
    }
	@Override
	public Fragment getContentFragment() {
		mGoodsSortFragment = new GoodsSortFragment();
    	return mGoodsSortFragment;
	}

    /**
     * 参数初始化
     */
    private void init() {
        // Runs only while mLoadParam is unset. Each key is added only when present, and fromwhere
        // is sent under the name from_where. Values are passed as read, so title stays URL-encoded
        // here.
        if (mLoadParam == null) {
            mLoadParam = new LoadParam();
            if (getEncoderData("word") != null) {
                mLoadParam.addParams("word", getEncoderData("word"));
            }
            if (getEncoderData("classify_id") != null) {
                mLoadParam.addParams("classify_id", getEncoderData("classify_id"));
            }
            if (getEncoderData("random_id") != null) {
                mLoadParam.addParams("random_id", getEncoderData("random_id"));
            }
            // An empty sort goes in first so the request always carries a sort key; a supplied
            // sort is added after it.
            mLoadParam.addParams("sort", "");
            if (getEncoderData("sort") != null) {
                mLoadParam.addParams("sort", getEncoderData("sort"));
            }
            if (getEncoderData("title") != null) {
                mLoadParam.addParams("title", getEncoderData("title"));
            }
            if (getEncoderData("price_above") != null) {
                mLoadParam.addParams("price_above", getEncoderData("price_above"));
            }
            if (getEncoderData("price_below") != null) {
                mLoadParam.addParams("price_below", getEncoderData("price_below"));
            }
            if (getEncoderData("fromwhere") != null) {
                mLoadParam.addParams("from_where", getEncoderData("fromwhere"));
            }
        }
    }

    /**
     * 通过key获取value
     *
     * @param param key
     * @return value
     */
    private String getEncoderData(String param) {
        // With no data URI, the value comes from the string extras, or is null if the extra is
        // absent.
        if (getIntent().getData() == null) {// 从Intent的extra中读取
            if (getIntent().getStringExtra(param) != null) {
                return getIntent().getStringExtra(param);
            }
        } else {// 从Uri中的JSON数据读取
            Uri uri = getIntent().getData();
            try {
                JSONObject paramsJSON = (JSONObject) ((JSONArray) new JSONObject(uri.toString().replace(uri.getScheme() + "://", ""))
                        .get("data")).get(0);
                return paramsJSON.getString(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
