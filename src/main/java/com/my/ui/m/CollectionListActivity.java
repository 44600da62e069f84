/*
 * Shows the collection list fragment in the title layout's content container, loaded with an empty
 * LoadParam.
 */
package com.my.ui.m;

import android.os.Bundle;

import com.lf.controler.tools.download.helper.LoadParam;
import com.my.app.R;
import com.my.ui.BaseActivity;

public class CollectionListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.base_activity_title);

		CollectionListFragment fragment = new CollectionListFragment();
		getSupportFragmentManager().beginTransaction().replace(com.my.m.R.id.content, fragment).commit();
        // commit() is asynchronous, so the param is set before the fragment is attached.
        fragment.setLoadParam(new LoadParam());
	}
	
}
