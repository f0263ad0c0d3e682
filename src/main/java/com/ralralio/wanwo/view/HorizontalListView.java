package com.ralralio.wanwo.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A one-row list of cells, laid out side by side. It is given the width of all its cells and sits
 * in a HorizontalScrollView, which scrolls it. A long press on a cell is the list's own gesture: no
 * item click follows it.
 */
public class HorizontalListView extends GridView {

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            setNumColumns(Math.max(getAdapter().getCount(), 1));
        }
    };

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(observer);
        }
        super.setAdapter(adapter);
        adapter.registerDataSetObserver(observer);
        observer.onChanged();
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemLongClick(parent, view, position, id);
                return true;
            }
        });
    }
}
