/*
 * Shows game tags, each with an icon and name, in a drag-sort list. The superclass is given no
 * cursor and no column mapping. Instead, the count, the items and every row come from the shared
 * static list GameCache.tags. So what is shown follows that list at bind time, and item ids are
 * just positions.
 */
package com.ralralio.wanwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import com.ralralio.wanwo.R;
import com.ralralio.wanwo.common.GameCache;
import com.ralralio.wanwo.data.TagData;
import com.squareup.picasso.Picasso;

public class TagAdapter extends SimpleDragSortCursorAdapter {

    private Context context;
    private LayoutInflater inflater;

    public TagAdapter(Context context){
        super(context, R.layout.item_game_type,null,null,null);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reads the shared static list on every call, so changes to GameCache.tags change the
        // count the list sees.
        return GameCache.tags.size();
    }

    @Override
    public Object getItem(int position) {
        return GameCache.tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when one is given, with its TagHolder stored as the tag; the icon loads
     * with the default icon as placeholder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TagHolder holder = null;

        if(convertView == null){
            convertView  = inflater.inflate(R.layout.item_game_type,null);
            holder = new TagHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_type_icon_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_type_name_tv);
            convertView.setTag(holder);
        }else{
            holder = (TagHolder) convertView.getTag();
        }

        TagData tagData = GameCache.tags.get(position);

        holder.nameView.setText(tagData.getName());

        Picasso.with(context).load(tagData.getIcon()).
                placeholder(R.drawable.default_icon).
                 into(holder.iconView);

        return convertView;
    }

    /**
     * Only hands the removal to the superclass; GameCache.tags is not changed here.
     */
    @Override
    public void remove(int which) {
        super.remove(which);
    }

    /**
     * Caches a row's icon and name views so rebinding doesn't search the view tree again.
     */
    private class TagHolder{
        ImageView iconView;
        TextView nameView;
    }

}
