package com.ralralio.wanwo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ralralio.wanwo.R;
import com.ralralio.wanwo.activity.WebviewActivity;
import com.ralralio.wanwo.data.BaseData;
import com.ralralio.wanwo.data.GameData;
import com.ralralio.wanwo.net.HttpEngine;
import com.squareup.picasso.Picasso;

public class CommonUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * Tells why a reply failed (the network, a reply that could not be read, or the server's own
     * message) and returns false; returns true for a good reply.
     */
    public static boolean isReplyOk(Context context, Object data, int errorId) {
        if (errorId == 1 || data == null) {
            showToast(context, errorId == 1 ? R.string.tip_network_error : R.string.tip_get_data_failed);
            return false;
        }
        if (((BaseData) data).getCode() != 0) {
            showToast(context, ((BaseData) data).getMsg());
            return false;
        }
        return true;
    }

    public static void showMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Makes a list inside a scroll view as tall as all its rows. */
    public static void resizeListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /** Makes a grid of numColumns columns as tall as all its rows, spacing px between rows. */
    public static void setGridViewHeight(Context context, GridView gridView, int numColumns, int spacing) {
        ListAdapter adapter = gridView.getAdapter();
        int rows = (adapter.getCount() + numColumns - 1) / numColumns;
        int rowHeight = 0;
        if (rows > 0) {
            View item = adapter.getView(0, null, gridView);
            item.measure(0, 0);
            rowHeight = item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = rows * rowHeight + Math.max(rows - 1, 0) * spacing;
        gridView.setLayoutParams(params);
    }

    /** Opens the error report page of a game. */
    public static void openGameFeedback(Activity activity, GameData gameData) {
        activity.startActivity(new Intent(activity, WebviewActivity.class)
                .putExtra("title", activity.getString(R.string.game_faq))
                .putExtra("url", "http://h5.portal.example/frontend/GameErrorReport.html?userID="
                        + HttpEngine.getInstance().getUserData().getUserID() + "&gameID=" + gameData.getGameID()));
    }

    /**
     * Flies a copy of a game icon from the game's cell to the collect button, over the content
     * frame, and removes it when it lands.
     */
    public static void playCollectAnimation(Context context, ImageView fromView, String icon,
                                            final FrameLayout root, ImageView toView) {
        int[] rootPos = new int[2];
        int[] fromPos = new int[2];
        int[] toPos = new int[2];
        root.getLocationInWindow(rootPos);
        fromView.getLocationInWindow(fromPos);
        toView.getLocationInWindow(toPos);
        final ImageView flyView = new ImageView(context);
        Picasso.with(context).load(icon).placeholder(R.drawable.default_icon).into(flyView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fromView.getWidth(), fromView.getHeight());
        params.leftMargin = fromPos[0] - rootPos[0];
        params.topMargin = fromPos[1] - rootPos[1];
        root.addView(flyView, params);
        TranslateAnimation animation = new TranslateAnimation(0, toPos[0] - fromPos[0], 0, toPos[1] - fromPos[1]);
        animation.setDuration(600);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(flyView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flyView.startAnimation(animation);
    }
}
