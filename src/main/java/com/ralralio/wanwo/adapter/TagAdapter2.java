/*
 * Shows tags as toggle chips and tracks which tag names the user has picked. getView styles each
 * chip from selectedNames: filled with white text when selected, outlined in the theme color
 * otherwise. A chip's click handler flips its name in or out of selectedNames, restyles the chip
 * and then notifies the listener. Selection is kept by name, so two tags with equal names select
 * together. A null tag list becomes an empty one, giving zero chips.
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
import com.ralralio.wanwo.data.TagData;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签
 * 
 */
public class TagAdapter2 extends BaseAdapter
{
    /**
     * Called after every toggle without a null check, so setListener must be called before any
     * chip can be tapped.
     */
    private OnSelectionChangedListener listener;

    private Context context;

    private List<TagData> tagList;

    private LayoutInflater inflater;

    /**
     * Names of selected tags in tap order, starting empty. getSelectedNames hands out this same
     * list.
     */
    private List<String> selectedNames;

    public TagAdapter2(Context context, List<TagData> tagList)
    {
        this.context = context;
        if (tagList == null)
        {
            this.tagList = new ArrayList<TagData>();
        }
        else
        {
            this.tagList = tagList;
        }
        this.inflater = LayoutInflater.from(context);
        this.selectedNames = new ArrayList<String>();
    }

    @Override
    public int getCount()
    {
        return tagList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return tagList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * position is final so the click handler knows which tag it toggles. The handler is replaced
     * on every bind, so a recycled chip never keeps an older position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_tag, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_tag_tv);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(tagList.get(position).getName());
        // A recycled row takes this tag's own style: filled when selected, outlined otherwise.
        if (selectedNames.contains(tagList.get(position).getName()))
        {
            viewHolder.nameView.setBackgroundResource(R.drawable.theme_coner_bg);
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
        }
        else
        {
            viewHolder.nameView.setBackgroundResource(R.drawable.theme_stroke_bg);
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.theme_color));
        }
        final ViewHolder holderRef = viewHolder;
        viewHolder.nameView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                boolean isSelect = false;
                // Matching is by equals on the name. The removal is followed at once by break, so
                // iteration never resumes over the changed list. For example, with selectedNames
                // [A, B], tapping B removes it and outlines the chip, and tapping C then gives [A,
                // C].
                for (String name : selectedNames)
                {
                    if (name.equals(tagList.get(position).getName()))
                    {
                        isSelect = true;
                        selectedNames.remove(name);
                        break;
                    }
                }
                if (isSelect)
                {
                    holderRef.nameView.setBackgroundResource(R.drawable.theme_stroke_bg);
                    holderRef.nameView.setTextColor(context.getResources().getColor(
                            R.color.theme_color));
                }
                else
                {
                    holderRef.nameView.setBackgroundResource(R.drawable.theme_coner_bg);
                    holderRef.nameView.setTextColor(context.getResources().getColor(R.color.white));
                    selectedNames.add(tagList.get(position).getName());
                }
                // Runs after both the list and the chip style are updated, so the listener sees
                // the new state through getSelectedNames.
                listener.onSelectionChanged();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return convertView;
    }

    /**
     * Returns the live list rather than a copy, so caller edits change what the chips show on
     * their next bind.
     */
    public List<String> getSelectedNames()
    {
        return selectedNames;
    }

    public void setListener(OnSelectionChangedListener listener)
    {
        this.listener = listener;
    }

    private class ViewHolder
    {
        TextView nameView;
    }

    public interface OnSelectionChangedListener
    {
        public void onSelectionChanged();
    }
}
