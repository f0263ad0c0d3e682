/*
 * Lists search suggestion sections, each a titled row holding its own grid built from a
 * SearchRecData. Each row's grid gets a new RecGameAdapter, which shows recommended games when
 * getRecommend is non-null and history keywords otherwise. A tap on a keyword tells the listener
 * and then asks HttpEngine for search results, with the context as callback. A tap on a game opens
 * WebviewActivity for it.
 */
package com.ralralio.wanwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.ralralio.wanwo.R;
import com.ralralio.wanwo.activity.WebviewActivity;
import com.ralralio.wanwo.common.CommonUtils;
import com.ralralio.wanwo.data.GameData;
import com.ralralio.wanwo.data.SearchRecData;
import com.ralralio.wanwo.net.HttpEngine;

import java.util.List;

/**
 * 搜索推荐<热门/历史>
 * 
 */
public class SearchRecAdapter extends BaseAdapter
{
    private Context context;

    private List<SearchRecData> recList;

    private LayoutInflater inflater;

    /**
     * Set through setListener. The keyword branch calls it without a null check, so it must be set
     * before a history cell can be tapped.
     */
    private OnKeywordClickListener listener;

    public SearchRecAdapter(Context context, List<SearchRecData> recList)
    {
        this.context = context;
        this.recList = recList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return recList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return recList.get(position);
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
            convertView = inflater.inflate(R.layout.item_search_rec, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_rec_title_tv);
            viewHolder.grid = (GridView) convertView.findViewById(R.id.item_rec_gridview);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SearchRecData recData = recList.get(position);
        viewHolder.title.setText(recData.getTitle());
        // A new inner adapter is made on every bind, because a recycled row may have shown a
        // different section with other data.
        viewHolder.grid.setAdapter(new RecGameAdapter(context, recData.getRecommend(), recData
                .getHistory()));
        // The grid's height is recalculated after the new adapter is attached, since sections can
        // hold different numbers of cells. The last argument is 15dp converted to pixels for the
        // device.
        CommonUtils.setGridViewHeight(context, viewHolder.grid, 3,
                CommonUtils.dip2px(context, 15.0F));

        viewHolder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id)
            {
                NBSEventTraceEngine.onItemClickEnter(itemView, position, this);
                // Uses the same null test that RecGameAdapter uses, so position indexes the list
                // the tapped cell was drawn from.
                if (recData.getRecommend() == null)
                {
                    String keyword = recData.getHistory().get(position);
                    listener.onKeywordClick(keyword);
                    // The context must implement HttpEngine.HttpCallback, or this cast throws
                    // ClassCastException.
                    HttpEngine.getInstance().getSearchList(context, (HttpEngine.HttpCallback) context, keyword);
                }
                else
                {
                    GameData data = recData.getRecommend().get(position);
                    context.startActivity(new Intent(context, WebviewActivity.class)
                            .putExtra("title", data.getTitle()).putExtra("url", data.getUrl())
                            .putExtra("gameData", data));
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        return convertView;
    }

    public void setListener(OnKeywordClickListener listener)
    {
        this.listener = listener;
    }

    private class ViewHolder
    {
        TextView title;

        GridView grid;
    }

    public interface OnKeywordClickListener
    {
        public void onKeywordClick(String keyword);
    }
}
