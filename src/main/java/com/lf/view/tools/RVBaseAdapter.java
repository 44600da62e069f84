/*
 * Flattens a list of RVModule sections into one sorted list of RVItem rows for a RecyclerView.
 * Each module's itemCount records how many of its rows are already in mItems. refresh and
 * refreshAdd therefore add only the rows from that count up to the module's data size. A module
 * with null data contributes a single row from getRVItem(-1). View holders, view types and grid
 * spans are all taken from the modules and their rows.
 */
package com.lf.view.tools;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * recyclerview addapter
 */
public class RVBaseAdapter extends RecyclerView.Adapter<RVModule<?>.RVBaseViewHolder> implements Comparator<RVModule<?>.RVItem> {
	protected List<RVModule<?>> mModules;
	/**
	 * Flattened rows; a row's index here is its adapter position.
	 */
	protected List<RVModule<?>.RVItem> mItems;
	public static int tranY = -1;

	/**
	 * Fills mItems right away, so the adapter has rows before it is attached.
	 */
	public RVBaseAdapter(List<RVModule<?>> modules) {
		mModules = modules;
		mItems = new ArrayList<RVModule<?>.RVItem>();
		refresh();
	}

	public Object getItem(int position) {
		return mItems.get(position).data;
	}

	public RVModule<?>.RVItem getRVItem(int position) {
		return mItems.get(position);
	}

	@Override
	public int getItemCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public void onBindViewHolder(RVModule<?>.RVBaseViewHolder viewHolder, int position) {
		RVModule.RVItem module = mItems.get(position);
		viewHolder.bindViewHolder(module);
	}

	@Override
	public RVModule<?>.RVBaseViewHolder onCreateViewHolder(ViewGroup viewgroup, int itemtype) {
		RVModule.RVBaseViewHolder baseViewHolder;
		// Modules are asked in list order, and the first non-null holder is used. A type that no
		// module claims yields null.
		for(RVModule<?> m:mModules){
			baseViewHolder = m.getBaseViewHolder(viewgroup, viewgroup.getContext(), itemtype);
			if(baseViewHolder != null){
				return baseViewHolder;
			}
		}
		return null;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		// Only grid layouts get a span lookup; each row's span field sets how many columns it
		// covers.
		if (manager instanceof GridLayoutManager) {
			((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					RVModule<?>.RVItem module = mItems.get(position);
					return module.span;
				}
			});
		}
	}

	@Override
	public int getItemViewType(int position) {
		return mItems.get(position).itemType;
	}
	
	public void deleteItem(RVModule module,RVModule.RVItem item) {
		// indexOf removes only the first equal row, and a row not in the list is ignored.
		int index = mItems.indexOf(item);
		if (index >= 0) {
			mItems.remove(index);
			notifyItemRemoved(index);
		}
	}

	/**
	 * New rows go where the module's row at index 1 sits. If that row is not found, they go at
	 * mModules.size()-2; for example, with 4 modules they go at position 2. A negative position
	 * inserts nothing.
	 */
	public void addItem(RVModule module,RVModule.RVItem item) {
		int position = -1;
		if (module.getDatas().size() > 1) {
			RVModule.RVItem topItem = module.getRVItem(1);
			position = mItems.indexOf(topItem);
		}
		if (position == -1) {// 这个模块之前没有数据
			position = mModules.size() - 2;
		}
		if (position >= 0) {
			mItems.add(position, item);
			notifyItemInserted(position);
		}
	}

	/**
	 * Only redraws; the row must already be in mItems to be found.
	 */
	public void updateItem(RVModule module,RVModule.RVItem item) {
		int index = mItems.indexOf(item);
		if (index >= 0) {
			notifyItemChanged(index);
		}
	}

	//清空数据
	public void clearData(){
		// Resetting every itemCount lets the next refresh add all module rows again.
		mItems.clear();
		for(RVModule rvModule:mModules){
			rvModule.itemCount=0;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * The new modules keep their own itemCount values, so rows they already counted are not added
	 * to the fresh list.
	 */
	public void refresh(List<RVModule<?>> mModules) {
		this.mModules = mModules;
		this.mItems = new ArrayList<RVModule<?>.RVItem>();
		refresh();
	}
	
	
	public void refresh() {
		for(RVModule<?> rvModule:mModules){
			if(rvModule.getDatas()==null){
				if(rvModule.itemCount!=0){
					continue;
				}
				RVModule<?>.RVItem item = rvModule.getRVItem(-1);
				mItems.add(item);
				rvModule.itemCount++;
				continue;
			}
			// Starting at itemCount stops repeated calls from adding the same rows twice.
			for (int i = rvModule.itemCount; i < rvModule.getDatas().size(); i++) {
				RVModule<?>.RVItem item = rvModule.getRVItem(i);
				mItems.add(item);
				rvModule.itemCount++;
			}
		}
		// Sorting happens after all rows are added, so the order follows compare, not module
		// order.
		Collections.sort(mItems, this);
		notifyDataSetChanged();
	}

	/**
	 * Unlike refresh, this neither sorts nor rebuilds the list; existing rows keep their
	 * positions.
	 */
	public void refreshAdd(){
		int lastItemCount = mItems.size();
		for(RVModule<?> rvModule:mModules){
			if(rvModule.getDatas()==null){
				if(rvModule.itemCount==0){
					RVModule<?>.RVItem item = rvModule.getRVItem(-1);
					mItems.add(item);
					rvModule.itemCount++;
				}
				continue;
			}
			int itemCount = rvModule.getDatas().size();
			for (int i = rvModule.itemCount; i < itemCount; i++) {
				RVModule<?>.RVItem item = rvModule.getRVItem(i);
				if(lastItemCount != 0){
					// New rows go in before the current last row, which stays at the end. With 5
					// rows and 3 new ones, they land at indexes 4 to 6 and the old last row moves
					// to 7.
					mItems.add(mItems.size()-1, item);
				}else{
					mItems.add(item);
				}
				rvModule.itemCount++;
			}
		}
		if(mItems.size() == lastItemCount){
			return;
		}
		// The first fill, or any list of at most 37 rows, redraws everything; larger lists notify
		// only the inserted range.
		if(lastItemCount == 0 || mItems.size() <= 37){
			//如果是增加第一个布局，直接全部刷新
			notifyDataSetChanged();
		}else{
			// Continuing the example: lastItemCount 5 gives notifyItemRangeInserted(4, 3).
			notifyItemRangeInserted(lastItemCount-1, mItems.size()-lastItemCount);
		}
	}
	
	@Override
	public int compare(RVModule<?>.RVItem lhs, RVModule<?>.RVItem rhs) {
		// Equal ranks fall back to subRank; otherwise rank -1 sorts after every other rank. For
		// example, ranks 2, -1 and 0 sort as 0, 2, -1.
		return lhs.rank == rhs.rank ? lhs.subRank - rhs.subRank : lhs.rank == -1 ? 1 : rhs.rank == -1 ? -1 : lhs.rank - rhs.rank;
	}

	

}
