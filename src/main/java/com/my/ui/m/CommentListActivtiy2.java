/*
 * Shows the paged comment list for one source, whose id comes from the launching intent's data
 * extra.
 */
package com.my.ui.m;

import android.content.Intent;
import android.os.Bundle;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.ui.BaseTitleActivity;

public class CommentListActivtiy2 extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.base_activity_title);

        SimpleFenYeFragment3 fragment = new CommentListFragment2();
        getSupportFragmentManager().beginTransaction().replace(com.my.m.R.id.content, fragment).commit();

        Intent intent = getIntent();
        String srcId = intent.getStringExtra("data");
        LoadParam loadParam = new LoadParam();
        // The data extra is sent as src_id, and a missing extra puts null here; the param is set
        // before the asynchronous commit attaches the fragment.
        loadParam.addParams("src_id", srcId);
        fragment.setLoadParam(loadParam);
    }

}
