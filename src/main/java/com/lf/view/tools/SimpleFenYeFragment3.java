/*
 * Builds one RecyclerView adapter on a 20-column grid from the head views, the top modules, the
 * content module of the shown param and a footer module, ranked in that order. goToLoad, or a
 * param set before the view exists, leads to startLoad. startLoad makes the content module,
 * rebuilds the adapter and asks the loader for the first page. The answer comes back as a
 * broadcast: the receiver checks that it belongs to the shown param, refills the adapter and sets
 * the footer to failed, no data, over or loading. Reaching the last row while the footer shows
 * loading asks for the next page, as does a tap on a failed footer.
 */
package com.lf.view.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A pulled, paged list of one FenYeMapLoader2: head views and top modules, then the rows of
 * getRVModule for the LoadParam given to goToLoad, then a footer that tells the load state. The
 * next page loads when the footer comes into view; pulling down loads the list again.
 */
public abstract class SimpleFenYeFragment3<T> extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Far above any rank that rebuildAdapter hands out (0 up to the number of modules minus one),
	 * so the footer sorts last.
	 */
	private static final int FOOTER_RANK = 1000000;

	/**
	 * The param to load; if it is set before the view exists, onActivityCreated loads it.
	 */
	private LoadParam mLoadParam;
	/** the param whose rows are shown */
	private LoadParam mShownParam;
	private RecyclerView mRecyclerView;
	private RVBaseAdapter mAdapter;
	private final ArrayList<RVModule<?>> mHeads = new ArrayList<RVModule<?>>();
	private final ArrayList<RVModule<?>> mTopModules = new ArrayList<RVModule<?>>();
	private BaseFenYeModule mContentModule;
	private RVLoadModule mLoadModule;
	private boolean mReceiverRegistered;

	protected abstract FenYeMapLoader2<T> getLoader();

	protected abstract BaseFenYeModule getRVModule(LoadParam loadParam);

	/** the footer; subclasses may give their own */
	protected RVLoadModule createLoadModule(Context context) {
		return new RVLoadModule(context, com.lf.base.R.layout.base_layout_load_more);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(com.lf.base.R.layout.base_layout_simple_fenye_3, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SwipeRefreshLayout swipe = getSwipeRefreshLayout();
		swipe.setOnRefreshListener(this);
		// If the pull layout has several RecyclerView children, the last one becomes the list.
		for (int i = 0; i < swipe.getChildCount(); i++) {
			if (swipe.getChildAt(i) instanceof RecyclerView) {
				mRecyclerView = (RecyclerView) swipe.getChildAt(i);
			}
		}
		// 20 columns, matching the span units of RVModule, so a module with span 10 takes half a
		// row.
		mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), RVModule.FULL_SPAN));
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				recyclerViewOnScrolled(recyclerView, dx, dy);
				GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
				// Only the loading status pages on; a failed footer waits for a tap, and a list
				// that is over or empty stops.
				if (mAdapter != null && manager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1
						&& mLoadModule.getStatus() == RVLoadModule.STATUS_LOADING && mShownParam != null) {
					loadNextPage(mShownParam);
				}
			}
		});
		mLoadModule = createLoadModule(getContext());
		mLoadModule.setRank(FOOTER_RANK);
		mLoadModule.setOnLoadListener(new RVLoadModule.OnLoadListener() {
			@Override
			public void onLoad() {
				mLoadModule.setStatus(RVLoadModule.STATUS_LOADING);
				if (mShownParam != null) {
					loadNextPage(mShownParam);
				}
			}
		});
		IntentFilter filter = new IntentFilter();
		for (String action : getLoaderActions()) {
			filter.addAction(action);
		}
		// Registered here and unregistered in onDestroyView; the flag prevents a second
		// unregister.
		getContext().registerReceiver(mReceiver, filter);
		mReceiverRegistered = true;
		rebuildAdapter();
		if (mLoadParam != null) {
			startLoad();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mReceiverRegistered) {
			getContext().unregisterReceiver(mReceiver);
			mReceiverRegistered = false;
		}
	}

	public void setLoadParam(LoadParam loadParam) {
		mLoadParam = loadParam;
	}

	public LoadParam getLoadParam() {
		return mLoadParam;
	}

	/** shows the list of the param; the list already shown for the same param stays */
	public void goToLoad(LoadParam loadParam) {
		// The same param object, compared by identity, keeps the rows already shown and starts no
		// new load.
		if (loadParam == mShownParam && mContentModule != null) {
			return;
		}
		mLoadParam = loadParam;
		// Without a view only the param is kept, and onActivityCreated loads it later.
		if (mRecyclerView != null) {
			startLoad();
		}
	}

	private void startLoad() {
		// mShownParam changes before the loader is called, so broadcasts for the old param are
		// ignored from now on.
		mShownParam = mLoadParam;
		mContentModule = getRVModule(mLoadParam);
		mContentModule.setSpan(RVModule.FULL_SPAN);
		rebuildAdapter();
		mLoadModule.setStatus(RVLoadModule.STATUS_LOADING);
		getLoader().loadResource(mLoadParam);
	}

	/** the actions of the loaders whose answers change the list */
	protected List<String> getLoaderActions() {
		return Collections.singletonList(getLoader().getAction());
	}

	/** the rows for the param */
	protected ArrayList<T> getModuleDatas(LoadParam loadParam) {
		return getLoader().get(loadParam);
	}

	/** loads the next page, unless one is loading or the list is over */
	protected void loadNextPage(LoadParam loadParam) {
		// Skips while a page for this param is loading, so repeated scroll events ask only once;
		// it also skips after the last page.
		if (getLoader().getLoadingStatus(loadParam) != NetLoader.EnumLoadingStatus.Loading
				&& !getLoader().isLoadOver(loadParam)) {
			getLoader().loadResource(loadParam);
		}
	}

	/** true when no page is left to load */
	protected boolean isListOver(LoadParam loadParam) {
		return getLoader().isLoadOver(loadParam);
	}

	/** loads the list again from its first page */
	protected void refreshList(LoadParam loadParam) {
		getLoader().refreshResource(loadParam);
	}

	@Override
	public void onRefresh() {
		// With nothing shown, no broadcast will ever stop the pull spinner, so it is stopped here.
		if (mShownParam == null) {
			getSwipeRefreshLayout().setRefreshing(false);
			return;
		}
		mLoadModule.setStatus(RVLoadModule.STATUS_LOADING);
		refreshList(mShownParam);
	}

	public void addHead(final View head) {
		RVNoDataModule module = new RVNoDataModule(0) {
			@Override
			public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
				if (head.getParent() != null) {
					((ViewGroup) head.getParent()).removeView(head);
				}
				return new MyRVBaseViewHolder(head);
			}
		};
		mHeads.add(module);
		if (mRecyclerView != null) {
			rebuildAdapter();
		}
	}

	public void addTopModule(RVModule<?> module) {
		mTopModules.add(module);
		if (mRecyclerView != null) {
			rebuildAdapter();
		}
	}

	private void rebuildAdapter() {
		List<RVModule<?>> modules = new ArrayList<RVModule<?>>();
		modules.addAll(mHeads);
		modules.addAll(mTopModules);
		if (mContentModule != null) {
			modules.add(mContentModule);
		}
		// Ranks follow list order: with two heads, one top module and the content, they get 0, 1,
		// 2 and 3, and the footer keeps FOOTER_RANK.
		for (int i = 0; i < modules.size(); i++) {
			modules.get(i).setRank(i);
		}
		modules.add(mLoadModule);
		// The first build attaches the adapter; later builds clear it and hand it the new module
		// list.
		if (mAdapter == null) {
			mAdapter = new RVBaseAdapter(modules);
			mRecyclerView.setAdapter(mAdapter);
		} else {
			mAdapter.clearData();
			mAdapter.refresh(modules);
		}
	}

	/** true when the broadcast answers the param shown here */
	private boolean isForShownParam(Intent intent) {
		if (mShownParam == null) {
			return false;
		}
		// Every non-null value in the shown param's query and post params must equal the broadcast
		// extra under the same key. For example, {page=2} matches an extra page of "2", and null
		// values are not checked.
		for (Map<String, String> params : new Map[] { mShownParam.getParams(), mShownParam.getPostParams() }) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() != null && !e.getValue().equals(intent.getStringExtra(e.getKey()))) {
					return false;
				}
			}
		}
		return true;
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null view means the fragment's views are gone, so nothing is updated.
			if (!isForShownParam(intent) || getView() == null) {
				return;
			}
			getSwipeRefreshLayout().setRefreshing(false);
			// A false or missing baseloader_status means the load failed; the rows stay, and the
			// footer offers a retry tap.
			if (!intent.getBooleanExtra("baseloader_status", false)) {
				mLoadModule.setStatus(RVLoadModule.STATUS_FAILED);
				return;
			}
			mAdapter.clearData();
			mAdapter.refresh();
			// An empty list counts as no data only when the loader reports that nothing is left;
			// otherwise more pages may still come.
			if (mContentModule.getDatas().isEmpty() && isListOver(mShownParam)) {
				mLoadModule.setStatus(RVLoadModule.STATUS_NO_DATA);
			} else if (isListOver(mShownParam)) {
				mLoadModule.setStatus(RVLoadModule.STATUS_LOAD_OVER);
			} else {
				mLoadModule.setStatus(RVLoadModule.STATUS_LOADING);
			}
		}
	};

	public void recyclerViewOnScrolled(RecyclerView recyclerView, int dx, int dy) {
	}

	public SwipeRefreshLayout getSwipeRefreshLayout() {
		// The root view is cast directly, so the inflated layout must have a SwipeRefreshLayout at
		// its root.
		return (SwipeRefreshLayout) getView();
	}

	public RecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	public int getItemCounts() {
		return mAdapter == null ? 0 : mAdapter.getItemCount();
	}

	public void release() {
		getLoader().release();
	}

	/** the rows of the loader's list for the param */
	public abstract class BaseFenYeModule extends RVModule<T> {
		/**
		 * Each content module keeps the param it was made for and reads its rows through
		 * getModuleDatas on every call.
		 */
		protected LoadParam mLoadParam;

		public BaseFenYeModule(LoadParam loadParam) {
			mLoadParam = loadParam;
		}

		@Override
		public ArrayList<T> getDatas() {
			return getModuleDatas(mLoadParam);
		}
	}
}
