/*
 * Builds menu rows from MainMenuData, each with a name, a news badge and an icon. The icon comes
 * either from a URL or from an app resource id. getView reuses a row's held views and sets each of
 * them for the current item, because a recycled row still shows its earlier item. getMenuList
 * returns the same list the adapter reads, so a caller can change entries before refreshing the
 * view.
 */
package com.ralralio.wanwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ralralio.wanwo.R;
import com.ralralio.wanwo.data.MainMenuData;

import java.util.List;

/**
 * 目录adapter
 * 
 */
public class MenuAdapter extends BaseAdapter
{
    private Context context;

    private List<MainMenuData> menuList;

    private LayoutInflater inflater;

    public MenuAdapter(Context context, List<MainMenuData> menuList)
    {
        this.context = context;
        this.menuList = menuList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return menuList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return menuList.get(position);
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
            convertView = inflater.inflate(R.layout.item_menu, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_menu_icon_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_menu_name_tv);
            viewHolder.newsBadge = (ImageView) convertView.findViewById(R.id.item_menu_news_img);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MainMenuData item = menuList.get(position);
        viewHolder.name.setText(item.getName());
        // GONE rather than INVISIBLE, so a row without news gives up the badge's space entirely.
        if (item.isHasNews())
        {
            viewHolder.newsBadge.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.newsBadge.setVisibility(View.GONE);
        }
        // A null or empty icon clears the icon view, which a recycled row may still fill with the
        // previous entry's icon.
        if (item.getIcon() != null && !item.getIcon().isEmpty())
        {
            // Any icon string containing "http" goes through Picasso with default_icon for both drawable
            // arguments. Every other value must be a decimal resource id, or Integer.valueOf
            // throws NumberFormatException.
            if (item.getIcon().contains("http"))
            {
                Picasso.with(context).load(item.getIcon()).placeholder(R.drawable.default_icon)
                        .error(R.drawable.default_icon).into(viewHolder.icon);
            }
            else
            {
                viewHolder.icon.setImageResource(Integer.valueOf(item.getIcon()));
            }

        }
        else
        {
            // Cancelling first stops a load started for an earlier item on this view from filling
            // it after it has been cleared.
            Picasso.with(context).cancelRequest(viewHolder.icon);
            viewHolder.icon.setImageDrawable(null);
        }
        return convertView;
    }

    private class ViewHolder
    {
        ImageView icon;

        TextView name;

        ImageView newsBadge;
    }

    /**
     * Returns the adapter's own list rather than a copy, so edits show once the view is refreshed.
     */
    public List<MainMenuData> getMenuList()
    {
        return menuList;
    }
}
