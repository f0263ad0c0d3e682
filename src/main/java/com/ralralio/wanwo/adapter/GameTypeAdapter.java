/*
 * Builds the main screen's category rows. Each GameTypeData becomes a titled row with a horizontal
 * list of its games, backed by a new GameAdapter. The category name is matched against the "recent
 * open" and "your like" strings. That match picks the row's color bar, the source value sent when
 * a game is opened, and the list type sent to MoreGameActivity. Tapping a game opens
 * WebviewActivity, while long-pressing it adds the game through HttpEngine and animates its icon
 * toward a collect view in the hosting Activity.
 */
package com.ralralio.wanwo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.ralralio.wanwo.R;
import com.ralralio.wanwo.activity.MoreGameActivity;
import com.ralralio.wanwo.activity.WebviewActivity;
import com.ralralio.wanwo.common.AccountType;
import com.ralralio.wanwo.common.CommonUtils;
import com.ralralio.wanwo.data.GameData;
import com.ralralio.wanwo.data.GameTypeData;
import com.ralralio.wanwo.net.HttpEngine;
import com.ralralio.wanwo.view.HorizontalListView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class GameTypeAdapter extends BaseAdapter {

    private Context context;
    private List<GameTypeData> types;
    private LayoutInflater inflater;
    private int itemSpacing;
    /**
     * Passed to HttpEngine.addGame when a game is long-pressed.
     */
    public HttpEngine.HttpCallback listener;

    public GameTypeAdapter(Context context, List<GameTypeData> datas, HttpEngine.HttpCallback listener) {
        this.context = context;
        this.listener = listener;
        this.types = datas;
        inflater = LayoutInflater.from(context);
        itemSpacing = CommonUtils.dip2px(context, 10);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each bind replaces the inner adapter, layout params and listeners. The only carry-over a
     * recycled row needs to clear is its background target, handled below.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_type, null);
            holder = new TypeHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.item_type_name_tv);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.item_type_more_tv);
            holder.gamesList = (HorizontalListView) convertView.findViewById(R.id.horizontal_listview);
            holder.moreGameIcon = (ImageView) convertView.findViewById(R.id.item_game_more_tv);
            holder.colorView = (ImageView) convertView.findViewById(R.id.item_type_color);
            holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.horizontal_scrollview);
            holder.dividerLine = (FrameLayout) convertView.findViewById(R.id.item_interval_line);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.item_game_more_ll);
            convertView.setTag(holder);
        } else {
            holder = (TypeHolder) convertView.getTag();
        }

        // Final so the listeners below use this row's category, even after the view is recycled
        // for another row.
        final GameTypeData data = types.get(position);

        holder.nameView.setText(data.getType());

        // The background is loaded asynchronously into the row's scroll view. A recycled row drops
        // the previous category's background and pending load first, so a row without a picture,
        // or whose loading fails, shows none. The holder keeps the target, which Picasso only
        // holds weakly.
        Picasso.with(context).cancelRequest(holder.bkgTarget);
        holder.scrollView.setBackground(null);
        if (!CommonUtils.isEmpty(data.getBkgPic())) {

            // Copied into a final local so the anonymous Target can reach this row's scroll view
            // when the bitmap arrives.
            final TypeHolder typeHolder = holder;

            holder.bkgTarget = new Target() {

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            Drawable drawable = new BitmapDrawable(bitmap);
                            typeHolder.scrollView.setBackground(drawable);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }

                    };
            Picasso.with(context).load(data.getBkgPic()).into(holder.bkgTarget);

        }

        // Only the first row shows the divider line.
        if (position == 0) {
            holder.dividerLine.setVisibility(View.VISIBLE);
        } else {
            holder.dividerLine.setVisibility(View.GONE);
        }

        // Ordinary categories open games with source TYPE; the two special rows override it below.
        int source = AccountType.SourceType.TYPE.getValue();

        if (data.getType().equals(context.getString(R.string.recent_open))) {
            source = AccountType.SourceType.RECENTLY.getValue();
            holder.colorView.setBackground(null);
        } else if (data.getType().equals(context.getString(R.string.your_like))) {
            source = AccountType.SourceType.QUALITY.getValue();
            // The "your like" row is blue and ordinary categories are purple. The recently-opened
            // row has no color.
            holder.colorView.setBackground(new ColorDrawable(context.getResources().getColor(R.color.google_blue)));
        } else {
            holder.colorView.setBackground(new ColorDrawable(context.getResources().getColor(R.color.google_purple)));
        }

        // A fresh GameAdapter is created on every bind and wraps the category's own list.
        holder.gamesList.setAdapter(new GameAdapter(context, data.getList(), true));

        int gameCount = data.getList().size();

        // Each game gets a fixed 98 dp, so the list is as wide as all its items together. For
        // example, if dip2px(98) is 196, then 5 games give 980 px.
        int listWidth = gameCount * CommonUtils.dip2px(context, 98);
        // Row 0's list is fixed at 125 dp tall; later rows wrap their content.
        int listHeight = position == 0 ? CommonUtils.dip2px(context, 125) : LinearLayout.LayoutParams.WRAP_CONTENT;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(listWidth, listHeight);

        // Later rows get a scroll view as wide as the screen and 119 dp tall. The "more" block is
        // also 119 dp tall, with a 6 dp left margin. Row 0 has neither size set here.
        if (position != 0) {

            int width = CommonUtils.getScreenWidth(context);
            int height = CommonUtils.dip2px(context, 119);

            LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(width, height);
            holder.scrollView.setLayoutParams(scrollParams);

            int moreHeight = CommonUtils.dip2px(context, 119);
            LinearLayout.LayoutParams moreLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, moreHeight);
            moreLayoutParams.leftMargin = CommonUtils.dip2px(context, 6);
            holder.moreLayout.setLayoutParams(moreLayoutParams);

        }

        holder.gamesList.setLayoutParams(params);

        // Copied into a final local so the click listener can capture it.
        final int finalSource = source;
        holder.gamesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The position here is the game's index inside this row's list, shadowing the row
            // position. The game is read from the category captured for this bind and sent with
            // its title, URL and the source value.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);

                GameData gameData = data.getList().get(position);

                context.startActivity(new Intent(context, WebviewActivity.class)
                        .putExtra("title", gameData.getTitle())
                        .putExtra("url", gameData.getUrl())
                        .putExtra("gameData", gameData)
                        .putExtra("source", finalSource));

                NBSEventTraceEngine.onItemClickExit();
            }
        });

        holder.gamesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Requires context to be an Activity whose layout holds main_content and
            // main_collect_tv, since both are looked up from it for the collect animation. Returns
            // false, reporting the long press as not consumed.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                GameData gameData = data.getList().get(position);
                HttpEngine.getInstance().addGame(context, null, null, null, gameData, listener);
                ImageView pic_img = (ImageView) view.findViewById(R.id.item_game_pic_img);
                CommonUtils.playCollectAnimation(context, pic_img, gameData.getIcon()
                        , (FrameLayout) ((Activity) context).findViewById(R.id.main_content)
                        , (ImageView) ((Activity) context).findViewById(R.id.main_collect_tv));
                return false;
            }
        });

        // Each icon gets its own listener instance bound to this category.
        holder.moreIcon.setOnClickListener(new MoreGameClickListener(data));
        holder.moreGameIcon.setOnClickListener(new MoreGameClickListener(data));

        return convertView;

    }

    /**
     * Opens MoreGameActivity for one category: "your like" maps to list type LIKE, "recent open"
     * to OPEN, and any other name to SUBTYPE. The category name goes in the "tag" extra.
     */
    @NBSInstrumented
    private class MoreGameClickListener implements View.OnClickListener {

        GameTypeData typeData;

        public MoreGameClickListener(GameTypeData gameTypeData) {
            typeData = gameTypeData;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);

            int type = AccountType.GameListType.SUBTYPE.getValue();

            if (typeData.getType().equals(context.getString(R.string.your_like))) {
                type = AccountType.GameListType.LIKE.getValue();
            } else if (typeData.getType().equals(context.getString(R.string.recent_open))) {
                type = AccountType.GameListType.OPEN.getValue();
            }

            context.startActivity(new Intent(context, MoreGameActivity.class)
                    .putExtra("type", type)
                    .putExtra("tag", typeData.getType()));

            NBSEventTraceEngine.onClickEventExit();
        }

    }

    /**
     * Besides the row's views, holds bkgTarget so the next bind of this row can cancel the pending
     * background load.
     */
    private class TypeHolder {
        TextView nameView;
        ImageView moreIcon;
        HorizontalListView gamesList;
        ImageView moreGameIcon;
        ImageView colorView;
        HorizontalScrollView scrollView;
        FrameLayout dividerLine;
        LinearLayout moreLayout;
        Target bkgTarget;
    }
}
