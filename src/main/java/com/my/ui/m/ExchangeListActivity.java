/*
 * Shows the exchange history list fragment in the title layout, loaded with an empty LoadParam.
 */
package com.my.ui.m;

import android.os.Bundle;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.ui.BaseActivity;

public class ExchangeListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.base_activity_title);

		SimpleFenYeFragment3 fragment = new ExchangeListFragment();
		getSupportFragmentManager().beginTransaction().replace(com.my.m.R.id.content, fragment).commit();
        // Set after commit(), which is asynchronous, so it still comes before the fragment is
        // attached.
        fragment.setLoadParam(new LoadParam());
	}
	
}
