package com.lf.view.tools;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * One part of a RecyclerView list: its rows (getDatas, or one static row when that is null), how
 * they look and what a tap does. Spans are out of 20 columns; rank orders the modules.
 */
public abstract class RVModule<T> {

	public static final int FULL_SPAN = 20;

	/** how many of this module's items the adapter already holds */
	public int itemCount;
	private int mSpan = FULL_SPAN;
	private int mRank;
	private final HashMap<Integer, RVItem> mItems = new HashMap<Integer, RVItem>();
	private final HashSet<Integer> mItemTypes = new HashSet<Integer>();

	public abstract ArrayList<T> getDatas();

	public abstract RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType);

	public abstract void onItemClick(View v, T data);

	/** unique to this module unless overridden */
	public int getItemType(T data) {
		return System.identityHashCode(this);
	}

	public int getSpan() {
		return mSpan;
	}

	public void setSpan(int span) {
		mSpan = span;
	}

	public void setRank(int rank) {
		mRank = rank;
	}

	/** the item of a row (-1: the static row); the same item while the row holds the same data */
	public RVItem getRVItem(int position) {
		T data = position < 0 ? null : getDatas().get(position);
		RVItem item = mItems.get(position);
		if (item == null || item.data != data) {
			item = new RVItem();
			item.data = data;
			mItems.put(position, item);
		}
		item.itemType = getItemType(data);
		item.span = getSpan();
		item.rank = mRank;
		item.subRank = position;
		mItemTypes.add(item.itemType);
		return item;
	}

	/** a holder for one of this module's item types, null for any other type */
	public RVBaseViewHolder getBaseViewHolder(ViewGroup parent, Context context, int viewType) {
		return mItemTypes.contains(viewType) ? getViewHolder(parent, context, viewType) : null;
	}

	public class RVItem {
		public T data;
		public int itemType;
		public int span;
		public int rank;
		public int subRank;
	}

	public abstract class RVBaseViewHolder extends RecyclerView.ViewHolder {
		public View mView;

		public RVBaseViewHolder(View view) {
			super(view);
			mView = view;
		}

		public abstract void onBindViewHolder(T data);

		public void bindViewHolder(final RVItem item) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(v, item.data);
				}
			});
			onBindViewHolder(item.data);
		}
	}

	/** a row whose views show the bean's fields by name */
	public class SimpleViewHolder extends RVBaseViewHolder {
		private final Class<?> mBeanClass;

		public SimpleViewHolder(View view, Class<?> beanClass) {
			super(view);
			mBeanClass = beanClass;
		}

		@Override
		public void onBindViewHolder(T data) {
			Bean2View.show(mView, data, mBeanClass);
		}
	}

	/** a row that shows only its layout */
	public class MyRVBaseViewHolder extends RVBaseViewHolder {
		public MyRVBaseViewHolder(View view) {
			super(view);
		}

		@Override
		public void onBindViewHolder(T data) {
		}
	}
}
