/*
 * ExpandableListView that shows a loading or done footer and asks a listener for more data when
 * scrolling stops at the bottom. The constructors inflate the footer and install the scroll
 * listener, and setAdapter attaches the footer. setLoadType switches which footer child is visible
 * and decides whether reaching the bottom calls loadMore again.
 */
package com.lf.activity.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yhq.sq.R;

public class AutoLoadExpandableListView extends ExpandableListView {
	public static final int TYPE_NEEDLOADMORE = 1;
	public static final int TYPE_LOADDONE = 2;
	/**
	 * Starts at TYPE_NEEDLOADMORE, so the first idle stop at the bottom already asks for more
	 * data.
	 */
	private int mLoadType = TYPE_NEEDLOADMORE;
	
    public AutoLoadExpandableListView(Context context) {
        this(context, null);
    }

    public AutoLoadExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoadExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
        initFooter();
        setOnScrollListener(mOnScrollListener);
    }
    
    private void initFooter() {
    	mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.layout_autoloadexpandablelistview_footer, this, false);
    	mLoadProgressBar = (ProgressBar) mFooterView.findViewById(R.id.layout_autoloadexpandablelistview_footer_loading);
    	mLoadDoneText = (TextView) mFooterView.findViewById(R.id.layout_autoloadexpandablelistview_footer_loaddone);
    }
    
    private View mFooterView;
    private ProgressBar mLoadProgressBar;
    private TextView mLoadDoneText;
    private boolean mLoadMoreEnabled = true;
    AbsListView.OnScrollListener mOnScrollListener = new OnScrollListener() {
    	
    	@Override
    	public void onScrollStateChanged(AbsListView view, int scrollState) {
    		switch (scrollState) {
    		case SCROLL_STATE_FLING:
    			
    			break;
    		case SCROLL_STATE_IDLE:
    			// getAdapter() here returns the flattened list adapter, and its count includes the
    			// footer. With 10 rows plus the footer the count is 11, so loading fires only once
    			// position 10, the footer, is visible.
    			if (mLoadMoreEnabled && getLastVisiblePosition() == getAdapter().getCount() - 1) {
    				// While the type stays TYPE_NEEDLOADMORE, every idle stop at the bottom calls
    				// loadMore again. Callers end this with setLoadType(TYPE_LOADDONE).
    				if (mLoadType == TYPE_NEEDLOADMORE && mLoadMoreListener != null) {
    					showloadMore();
    					mLoadMoreListener.loadMore();
    				}
    			}
    			
    			break;
    		case SCROLL_STATE_TOUCH_SCROLL:
    			break;
    		}
    	}
    	
    	@Override
    	public void onScroll(AbsListView view, int firstVisibleItem,
    			int visibleItemCount, int totalItemCount) {
    	}
    };
    
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
    	// Checking getFooterViewsCount keeps repeated setAdapter calls from adding the footer
    	// twice.
    	if (mLoadMoreEnabled) {
    		// The footer is added before super.setAdapter because older ListView versions only
    		// accept footers before the adapter is set, and only by the first call.
    		if (getFooterViewsCount() == 0) {
    			addFooterView(mFooterView);
    		}
    	}
    	super.setAdapter(adapter);
    }
    
    /**
     * This flag is read in the scroll check, but whether the footer exists is decided only when
     * setAdapter runs.
     */
    public void setLoadMoreEnabled(boolean enabled) {
    	mLoadMoreEnabled = enabled;
    }
    
    /**
     * Values other than the two constants are stored but leave both footer children as they are.
     */
    public void setLoadType(int loadType) {
    	mLoadType = loadType;
    	if (mLoadType == TYPE_NEEDLOADMORE) {
			showloadMore();
    	} else if (mLoadType == TYPE_LOADDONE) {
    		showloadDone();
    	}
    }
    
    private void showloadMore() {
    	mLoadProgressBar.setVisibility(View.VISIBLE);
    	mLoadDoneText.setVisibility(View.GONE);
    }
    
    private void showloadDone() {
    	mLoadProgressBar.setVisibility(View.GONE);
    	mLoadDoneText.setVisibility(View.VISIBLE);
    }
    
    public interface LoadMoreListener {
    	void loadMore();
    }

    private LoadMoreListener mLoadMoreListener;
    /**
     * With a null listener, reaching the bottom neither shows the progress bar nor requests data.
     */
    public void setLoadMoreListener(LoadMoreListener listener) {
    	mLoadMoreListener = listener;
    }
}
