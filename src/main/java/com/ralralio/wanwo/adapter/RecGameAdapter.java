/*
 * Feeds a small grid of text cells that show either recommended game titles or past search
 * keywords. The constructor takes both lists. Each method uses gameList when it is non-null and
 * historyList otherwise, so one grid never mixes the two. At least one list must be non-null.
 */
package com.ralralio.wanwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralralio.wanwo.R;
import com.ralralio.wanwo.data.GameData;

import java.util.List;

/**
 * 推荐游戏
 * 
 */
public class RecGameAdapter extends BaseAdapter
{
    private Context context;

    private List<GameData> gameList;

    private List<String> historyList;

    private LayoutInflater inflater;

    public RecGameAdapter(Context context, List<GameData> gameList, List<String> historyList)
    {
        this.context = context;
        this.gameList = gameList;
        this.historyList = historyList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // For example, with gameList null and a historyList of 5 keywords, the grid has 5 cells.
        // With both lists null this throws NullPointerException.
        return gameList != null ? gameList.size() : historyList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Same priority as getCount: a history keyword when gameList is null.
        return gameList != null ? gameList.get(position) : historyList.get(position);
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
            convertView = inflater.inflate(R.layout.item_rec_game, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.item_rec_game_tv);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Uses the same choice as getCount, so a cell's text comes from the list that set the cell
        // count.
        if (gameList != null)
        {
            viewHolder.titleView.setText(gameList.get(position).getTitle());
        }
        else
        {
            viewHolder.titleView.setText(historyList.get(position));
        }
        return convertView;
    }

    private class ViewHolder
    {
        TextView titleView;
    }
}
