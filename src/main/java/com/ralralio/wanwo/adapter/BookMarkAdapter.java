/*
 * Shows a list of bookmarks and tracks which ones the user has ticked. getView binds each row's
 * title and URL from markList and paints its tick box from selectedMarks. Each box's click handler
 * toggles its bookmark in or out of that same list. Callers read the result through
 * getSelectedMarks. The list given to the constructor is kept by reference, not copied.
 */
package com.ralralio.wanwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.ralralio.wanwo.R;
import com.ralralio.wanwo.data.BookMark;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签
 * 
 */
public class BookMarkAdapter extends BaseAdapter
{
    private Context context;

    private List<BookMark> markList;

    private LayoutInflater inflater;

    /**
     * Ticked bookmarks in tap order, starting empty. Rows read this list on every bind and box
     * clicks write to it.
     */
    private ArrayList<BookMark> selectedMarks;

    public BookMarkAdapter(Context context, List<BookMark> list)
    {
        this.context = context;
        this.markList = list;
        this.inflater = LayoutInflater.from(context);
        selectedMarks = new ArrayList<BookMark>();
    }

    @Override
    public int getCount()
    {
        return markList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return markList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_markbook, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.item_mark_title_tv);
            viewHolder.urlView = (TextView) convertView.findViewById(R.id.item_mark_url_tv);
            viewHolder.selectBox = (TextView) convertView.findViewById(R.id.item_mark_rb);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BookMark data = markList.get(position);
        viewHolder.titleView.setText(data.getTitle());
        viewHolder.urlView.setText(data.getUrl());
        // The box carries its bookmark as a tag, so the click handler, which outlives this bind,
        // toggles whichever bookmark the recycled row shows now.
        viewHolder.selectBox.setTag(data);
        // A recycled row shows this bookmark's own selection, not the previous bookmark's.
        viewHolder.selectBox.setBackgroundResource(
                selectedMarks.contains(data) ? R.drawable.cbx_select : R.drawable.cbx_default);
        final ViewHolder holderRef = viewHolder;
        viewHolder.selectBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The lookup compares each entry to the tag by reference. On a match the entry is
                // removed and the method returns at once, so the loop never continues over the
                // changed list. With no match the bookmark is added. For example, a first tap adds
                // it and a second tap removes it.
                for (BookMark bookMark : selectedMarks)
                {
                    if (bookMark == holderRef.selectBox.getTag())
                    {
                        selectedMarks.remove(holderRef.selectBox.getTag());
                        holderRef.selectBox.setBackgroundResource(R.drawable.cbx_default);
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                }
                selectedMarks.add((BookMark) holderRef.selectBox.getTag());
                holderRef.selectBox.setBackgroundResource(R.drawable.cbx_select);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return convertView;
    }

    private class ViewHolder
    {
        TextView titleView;

        TextView urlView;

        TextView selectBox;
    }

    /**
     * Returns the live list rather than a copy, so changes by a caller show on the next bind.
     */
    public ArrayList<BookMark> getSelectedMarks()
    {
        return selectedMarks;
    }
}
