/*
 * Shows game search results, each row with an icon, a name, star and hot figures, and a collect
 * button. getView binds one GameData from gameList and wires two actions. The button passes the
 * game to HttpEngine.addGame. A tap anywhere else on the row opens WebviewActivity for that game,
 * with the search source marked. The Context inflates rows, hosts Picasso loads and activity
 * starts, and receives the addGame result, so it must also implement HttpEngine.HttpCallback.
 */
package com.ralralio.wanwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.ralralio.wanwo.R;
import com.ralralio.wanwo.activity.WebviewActivity;
import com.ralralio.wanwo.common.AccountType;
import com.ralralio.wanwo.data.GameData;
import com.ralralio.wanwo.net.HttpEngine;

import java.util.List;

/**
 * 搜索adapter
 * 
 */
public class GameSearchAdapter extends BaseAdapter
{
    private Context context;

    private List<GameData> gameList;

    private LayoutInflater inflater;

    public GameSearchAdapter(Context context, List<GameData> games)
    {
        this.context = context;
        this.gameList = games;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return gameList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return gameList.get(position);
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
            convertView = inflater.inflate(R.layout.item_search, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_search_icon_img);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_search_name_tv);
            viewHolder.star = (TextView) convertView.findViewById(R.id.item_search_start_tv);
            viewHolder.collectButton = (Button) convertView
                    .findViewById(R.id.item_search_collect_btn);
            viewHolder.hot = (TextView) convertView.findViewById(R.id.item_search_hot_tv);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GameData data = gameList.get(position);
        // Placeholder and error both use default_icon. A slow or failed load therefore shows the
        // default rather than the previous row's icon on a recycled view.
        Picasso.with(context).load(data.getIcon()).placeholder(R.drawable.default_icon)
                .error(R.drawable.default_icon).into(viewHolder.icon);
        viewHolder.title.setText(data.getTitle());
        // Star and hot are turned into strings first, because setText given an int treats it as a
        // string resource id.
        viewHolder.star.setText(String.valueOf(data.getStar()));
        viewHolder.hot.setText(String.valueOf(data.getHot()));
        // The game is stored as the button's tag and both listeners are set again on every bind.
        // On a recycled row a tap therefore acts on the game shown now, not the one first bound.
        viewHolder.collectButton.setTag(data);
        final ViewHolder holderRef = viewHolder;
        viewHolder.collectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The context is cast to HttpEngine.HttpCallback to receive the result. A context
                // that does not implement it throws ClassCastException at this point.
                HttpEngine.getInstance().addGame(context, null, null, null,
                        (GameData) holderRef.collectButton.getTag(), (HttpEngine.HttpCallback) context);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // data is this bind's final local, and the row listener is replaced on each bind,
                // so it matches the shown row. The source extra carries the value of SEARCH.
                context.startActivity(new Intent(context, WebviewActivity.class)
                        .putExtra("title", data.getTitle()).putExtra("url", data.getUrl())
                        .putExtra("gameData", data)
                        .putExtra("source", AccountType.SourceType.SEARCH.getValue()));
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return convertView;
    }

    private class ViewHolder
    {
        ImageView icon;

        TextView title;

        TextView star;

        TextView hot;

        Button collectButton;
    }

}
