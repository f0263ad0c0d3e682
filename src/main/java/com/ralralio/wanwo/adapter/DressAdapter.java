/*
 * Binds dress items to rows showing the dress picture, its title, an avatar chosen by the gender
 * string and a lock icon. Rows are reused through a DressHolder stored as the view's tag. Tapping
 * a dress picture asks HttpEngine to wear that item by its gift ID. The callback is the Context
 * cast to HttpEngine.HttpCallback, so the Context must implement that interface.
 */
package com.ralralio.wanwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.ralralio.wanwo.R;
import com.ralralio.wanwo.data.DressData;
import com.ralralio.wanwo.net.HttpEngine;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DressAdapter extends BaseAdapter{

    private Context context;
    private List<DressData> dresses;
    private LayoutInflater inflater;
    private Toast toast = null;
    /**
     * Compared against "0" and "1" on every bind, so it must not be null.
     */
    private String gender;

    public DressAdapter(Context context, List<DressData> datas , String gender) {
        this.context = context;
        this.dresses = datas;
        this.gender = gender;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dresses.size();
    }

    @Override
    public Object getItem(int position) {
        return dresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        DressHolder holder = null;

        if (convertView == null) {
            holder = new DressHolder();
            convertView = inflater.inflate(R.layout.item_level, null);
            holder.dressImage = (ImageView) convertView.findViewById(R.id.item_level_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_level_tv);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.item_user_head);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.item_suo);
            convertView.setTag(holder);
        } else
            holder = (DressHolder) convertView.getTag();

        // The item must have a non-null status, since equals is called on it below.
        DressData data = dresses.get(position);

        holder.titleView.setText(data.getTitle());

        Picasso.with(context).load(data.getDress()).placeholder(R.drawable.default_icon).into(holder.dressImage);

        // The bound DressData is stored on the picture view as its tag.
        holder.dressImage.setTag(data);
        holder.dressImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Reads the item by position from the adapter's list at tap time, not at bind
                // time.
                HttpEngine.getInstance().wearDress(context, dresses.get(position).getGiftID(), (HttpEngine.HttpCallback) context);
                NBSEventTraceEngine.onClickEventExit();
            }
        });



        // "0" and "1" each load a fixed remote icon with the default avatar as placeholder; any
        // other value sets the local default directly.
        if(gender.equals("0")){
            Picasso.with(context).load("http://cdn.example/icon/nv_icon.png").placeholder(R.drawable.avatar_default).into(holder.avatarView);
        }else if(gender.equals("1")){
            Picasso.with(context).load("http://cdn.example/icon/nan_icon.png").placeholder(R.drawable.avatar_default).into(holder.avatarView);
        }else{
            holder.avatarView.setImageResource(R.drawable.avatar_default);
        }

        // A status of "-1" shows the lock. Any other status hides it, which also clears a lock
        // left on a recycled row.
        if(data.getStatus().equals("-1")){
            holder.lockIcon.setVisibility(View.VISIBLE);
        }else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        return convertView;

    }

    private class DressHolder {
        ImageView dressImage;
        TextView titleView;
        ImageView avatarView;
        ImageView lockIcon;
    }

}
