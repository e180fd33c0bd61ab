/*
 * getView inflates resId only when the ListView offers no recycled row; it then asks the subclass
 * for a holder and stores it in the tag. A recycled row gives its holder back from the tag. Either
 * way convert then binds the item, so subclasses write only the view lookups and the binding. Item
 * ids are the positions.
 */
package com.example.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter that inflates one row layout (resId) and keeps the row's holder in the view's
 * tag. Subclasses build the holder in onCreateViewHolder and fill it in convert. The list passed
 * in is kept, not copied, so items the caller adds show after notifyDataSetChanged.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected int resId;
    protected List<T> data;
    private LayoutInflater inflater;

    public BaseListAdapter(Context context, @LayoutRes int resId) {
        this(context, resId, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, @LayoutRes int resId, List<T> objects) {
        this.context = context;
        this.resId = resId;
        // A null list becomes a new empty one, so getCount never throws; a non-null list is used
        // directly.
        this.data = objects != null ? objects : new ArrayList<T>();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resId, parent, false);
            holder = onCreateViewHolder(parent, convertView);
            convertView.setTag(holder);
        } else {
            // The cast holds because every row this adapter inflates got a holder tag above.
            holder = (BaseViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }

    /**
     * Builds the holder for a freshly inflated row.
     */
    protected abstract BaseViewHolder onCreateViewHolder(ViewGroup parent, View itemView);

    /**
     * Fills the row's holder with the item at position.
     */
    protected abstract void convert(BaseViewHolder holder, T entity, int position);

    public static class BaseViewHolder {
        public final View itemView;

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
