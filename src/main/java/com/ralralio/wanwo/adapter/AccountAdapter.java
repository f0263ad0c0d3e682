/*
 * Lists the user's accounts and handles deleting or upgrading them through dialogs. getView binds
 * each UserData to a row, marks the row at currentPosition as current, and wires that row's delete
 * icon to showDeleteDialog. The delete dialog can ask HttpEngine to delete the account after
 * notifying OnDeleteListener. For local accounts it can instead open showUpdateDialog to send new
 * credentials. Both network calls pass the adapter's Context cast to HttpEngine.HttpCallback, so
 * the Context must implement that interface, and deleteDialog and updateDialog hold the last
 * dialogs shown so dismissDialogs can close them.
 */
package com.ralralio.wanwo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.ralralio.wanwo.R;
import com.ralralio.wanwo.common.AccountType;
import com.ralralio.wanwo.common.CommonUtils;
import com.ralralio.wanwo.data.UserData;
import com.ralralio.wanwo.net.HttpEngine;
import com.ralralio.wanwo.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/** 账号管理Adapter */
public class AccountAdapter extends BaseAdapter {

    /**
     * Called just before a delete request is sent, and only when more than one account is listed.
     */
    public static interface OnDeleteListener{
        public void onBeforeDelete();
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is held, not copied, so changes to it show up once rows are bound again.
     */
    private List<UserData> accounts;
    /**
     * Index of the account marked as current; only getView reads it.
     */
    private int currentPosition;
    /**
     * Must be set, through setListener or directly, before a delete is confirmed, because the
     * confirm handler calls it unconditionally.
     */
    public OnDeleteListener listener;

    public AccountAdapter(Context context, List<UserData> userDatas, int position) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.accounts = userDatas;
        this.currentPosition = position;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when one is given, with its AccountHolder stored as the tag, so
     * findViewById runs once per inflated row. The delete listener is replaced on each bind so it
     * captures this row's position and UserData.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AccountHolder holder = null;
        if (convertView == null) {
            holder = new AccountHolder();
            convertView = inflater.inflate(R.layout.item_account, null);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.item_account_head_img);
            holder.currentMark = (TextView) convertView.findViewById(R.id.item_account_current_tv);
            holder.nickView = (TextView) convertView.findViewById(R.id.item_account_nick_tv);
            holder.typeView = (TextView) convertView.findViewById(R.id.item_account_tv);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.item_account_delete_img);
            convertView.setTag(holder);
        } else {
            holder = (AccountHolder) convertView.getTag();
        }

        final UserData userData = accounts.get(position);

        holder.nickView.setText(userData.getUserName());
        Picasso.with(context).load(userData.getUserIcon())
                .placeholder(R.drawable.avatar_default).into(holder.avatarView);

        // Maps the account type string to a label for the three known kinds; any other type sets
        // no label here.
        if (userData != null && userData.getAccountType() != null) {
            if (userData.getAccountType().equals(AccountType.AccountKind.LOCAL.getValue())) {
                holder.typeView.setText(R.string.local_account);
            } else if (userData.getAccountType().equals(AccountType.AccountKind.CLOUND.getValue())) {
                holder.typeView.setText(R.string.clound_account);
            } else if (userData.getAccountType().equals(AccountType.AccountKind.WEIXIN_PHONE.getValue())) {
                holder.typeView.setText(R.string.bind_wechat_phone_account);
            }
        }

        // Only the current row shows the marker and the tinted background; the else branch resets
        // both because a recycled view may come from the current row.
        if (currentPosition == position) {
            holder.currentMark.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.color.blue_ecf9f8);
        } else {
            holder.currentMark.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.color.white);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                showDeleteDialog(position,userData);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        return convertView;
    }

    /**
     * Does not redraw anything itself; the mark moves only when the list rebinds its rows, for
     * example after notifyDataSetChanged.
     */
    public void setCurrentPosition(int currentPos) {
        this.currentPosition = currentPos;
    }

    //取消删除Dialog
    public void dismissDeleteDialog(){
        // Only the dialog built by the latest showDeleteDialog call is tracked, since each call
        // replaces the field.
        if(deleteDialog != null && deleteDialog.isShowing()){
            deleteDialog.dismiss();
        }
    }

    private Dialog deleteDialog;

    /**
     * Builds a new dialog on every tap. The update button stays visible only for local accounts.
     * Cloud accounts get the cloud message, and every other non-local type gets the WeChat
     * message, each formatted with the user name.
     */
    private void showDeleteDialog(final int position,final UserData userData){
        deleteDialog = new Dialog(context, R.style.Translucent_NoTitle);
        View view = inflater.inflate(R.layout.dialog_delete_account,null);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        TextView message_tv = (TextView) view.findViewById(R.id.delete_message_tv);
        Button update_btn = (Button) view.findViewById(R.id.delete_update_clound_btn);
        // The title is sized to 80% of the screen width, e.g. (int) (1080 * 0.8) = 864 px on a
        // 1080 px wide screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (CommonUtils.getScreenWidth(context) * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        title_tv.setLayoutParams(params);
        if(!userData.getAccountType().equals(AccountType.AccountKind.LOCAL.getValue())){
            update_btn.setVisibility(View.GONE);
            if(userData.getAccountType().equals(AccountType.AccountKind.CLOUND.getValue()))
                message_tv.setText(String.format(context.getString(R.string.delete_cloud_account),userData.getUserName()));
            else
                message_tv.setText(String.format(context.getString(R.string.delete_wechat_account),userData.getUserName()));
        }else{
            message_tv.setText(String.format(context.getString(R.string.delete_local_account),userData.getUserName()));
        }

        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                showUpdateDialog(userData,position);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        //取消
        view.findViewById(R.id.delete_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                deleteDialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        //确定删除
        view.findViewById(R.id.delete_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // With one account or fewer listed, a toast is shown and nothing is sent, so the
                // last listed account can't be deleted from here.
                if(accounts.size()>1){
                    listener.onBeforeDelete();
                    HttpEngine.getInstance().deleteAccount(context, userData.getUserID(),position, (HttpEngine.HttpCallback) context);
                }else{
                    CommonUtils.showToast(context,"当前只有一个账号,不允许被删除");
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        deleteDialog.setContentView(view);
        deleteDialog.show();
    }

    //取消所有Dialog
    public void dismissDialogs(){
        // Closes the update dialog if it is showing, then the delete dialog; either may be null if
        // it was never opened.
        if(updateDialog != null && updateDialog.isShowing()){
            updateDialog.dismiss();
        }
        dismissDeleteDialog();
    }

    private Dialog updateDialog;

    /**
     * Each valid tap sends updateAccount with the typed account and password for this user ID; the
     * dialog is not dismissed here.
     */
    private void showUpdateDialog(final UserData userData,final int position){
        View view = inflater.inflate(R.layout.dialog_update_account,null);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        final EditText account_edt = (EditText) view.findViewById(R.id.dialog_account_edt);
        final EditText psw_edt = (EditText) view.findViewById(R.id.dialog_psw_edt);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (CommonUtils.getScreenWidth(context) * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        title_tv.setLayoutParams(params);
        updateDialog = new Dialog(context, R.style.Translucent_NoTitle);
        view.findViewById(R.id.dialog_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                String account = account_edt.getText().toString();
                String psw = psw_edt.getText().toString();
                // Empty fields get one toast. Otherwise both must be at least 6 characters, so
                // "player1" with "12345" gets the length toast and sends nothing.
                if(CommonUtils.isEmpty(account) || CommonUtils.isEmpty(psw)) {
                    CommonUtils.showToast(context, R.string.tip_account_psw_null);
                } else if(account.length()<6 || psw.length()<6){
                    CommonUtils.showToast(context, R.string.tip_account_psw_length);
                }else {
                    HttpEngine.getInstance().updateAccount(context, account, psw,userData.getUserID(),position, (HttpEngine.HttpCallback) context);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        updateDialog.setContentView(view);
        updateDialog.show();
    }

    /**
     * Caches a row's child views so rebinding doesn't search the view tree again.
     */
    private class AccountHolder {
        CircleImageView avatarView;
        TextView currentMark;
        TextView nickView;
        TextView typeView;
        ImageView deleteButton;
    }

    public void setListener(OnDeleteListener listener){
        this.listener = listener;
    }
}
