/*
 * Binds GameData items to rows showing icon, title, star rating and popularity. GameTypeAdapter
 * uses it to fill each category's horizontal list. The rating and popularity strings are shown as
 * given, except for the placeholder value handled in getView.
 */
package com.ralralio.wanwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralio.wanwo.R;
import com.ralralio.wanwo.data.GameData;
import com.squareup.picasso.Picasso;

import java.util.List;

/** 游戏列表适配 */
public class GameAdapter extends BaseAdapter {

    private Context context;
    private List<GameData> games;
    private LayoutInflater inflater;
    private boolean isMain;

    public GameAdapter(Context context, List<GameData> list,boolean isMain){
        this.context = context;
        this.games = list;
        this.isMain = isMain;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when one is given, with its GameHolder stored as the tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameHolder holder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_main_game,null);
            holder = new GameHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_game_pic_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_game_name_tv);
            holder.starView = (TextView) convertView.findViewById(R.id.item_game_start_tv);
            holder.hotView = (TextView) convertView.findViewById(R.id.item_game_hot_tv);
            convertView.setTag(holder);
        }else{
            holder = (GameHolder) convertView.getTag();
        }
        GameData data = games.get(position);

        holder.nameView.setText(data.getTitle());
        // A star or hot value of exactly ".0" shows as "-.-"; any other string, e.g. "4.5", shows
        // unchanged. Both must be non-null since equals is called on them.
        holder.starView.setText(data.getStar().equals(".0")?"-.-":data.getStar());
        holder.hotView.setText(data.getHot().equals(".0")?"-.-":data.getHot());
        // The default icon is used both while loading and when loading fails.
        Picasso.with(context).load(data.getIcon()).placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(holder.iconView);
        return convertView;

    }

    /**
     * Caches a row's child views so rebinding doesn't search the view tree again.
     */
    private class GameHolder{
        ImageView iconView;
        TextView nameView;
        TextView starView;
        TextView hotView;
    }

}
