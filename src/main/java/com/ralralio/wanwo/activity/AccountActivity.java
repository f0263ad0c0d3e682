/*
 * Lists the device's accounts from the server and keeps the current one marked by its row. Every
 * reply comes back through onReceivedData, told apart by apiId, and the switch, delete and update
 * replies carry the affected row in flag. The accounts list is shared with the adapter, so each
 * change here is followed by a notify that shows it. A switch also saves the user id, replaces the
 * engine's user data and posts a UserDataEvent.
 */
package com.ralralio.wanwo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralralio.wanwo.R;
import com.ralralio.wanwo.adapter.AccountAdapter;
import com.ralralio.wanwo.common.CommonUtils;
import com.ralralio.wanwo.common.PrefUtils;
import com.ralralio.wanwo.data.UserData;
import com.ralralio.wanwo.data.UserDataList;
import com.ralralio.wanwo.event.UserDataEvent;
import com.ralralio.wanwo.net.HttpEngine;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The accounts of this device, the current one marked. A tap makes an account current; the
 * adapter's dialogs delete or upgrade one, with this activity as their callback.
 */
public class AccountActivity extends Activity implements HttpEngine.HttpCallback {

    /**
     * Handed to the adapter by reference, so clearing or editing it here changes what the rows
     * show once they are notified.
     */
    private final List<UserData> accounts = new ArrayList<UserData>();
    private AccountAdapter accountAdapter;
    /**
     * -1 means no row is marked, and the adapter starts with the same value.
     */
    private int currentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        ListView listView = (ListView) findViewById(R.id.account_list);
        accountAdapter = new AccountAdapter(this, accounts, currentPosition);
        accountAdapter.setListener(new AccountAdapter.OnDeleteListener() {
            @Override
            public void onBeforeDelete() {
                // Closes the adapter's delete dialog when a delete begins.
                accountAdapter.dismissDeleteDialog();
            }
        });
        listView.setAdapter(accountAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switchTo(position);
            }
        });
        HttpEngine.getInstance().getAccountList(this, this);
    }

    private void switchTo(int position) {
        // The row's position goes out as the flag and comes back in the switch reply, which is how
        // that reply knows which row to replace and mark.
        HttpEngine.getInstance().switchAccount(this, accounts.get(position).getUserID(), position, this);
    }

    private void setCurrent(int position) {
        currentPosition = position;
        accountAdapter.setCurrentPosition(position);
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReceivedData(int apiId, Object data, int errorId, int flag) {
        if (!CommonUtils.isReplyOk(this, data, errorId)) {
            return;
        }
        if (apiId == HttpEngine.API_ID_ACCOUNT_LIST) {
            accounts.clear();
            if (((UserDataList) data).getDataList() != null) {
                accounts.addAll(((UserDataList) data).getDataList());
            }
            String userID = HttpEngine.getInstance().getUserData().getUserID();
            int current = -1;
            // Each account is compared with the engine's current user. When no account matches,
            // current stays -1 and nothing is marked.
            for (int i = 0; i < accounts.size(); i++) {
                if (accounts.get(i).getUserID().equals(userID)) {
                    current = i;
                }
            }
            setCurrent(current);
        } else if (apiId == HttpEngine.API_ID_SWITCH_ACCOUNT) {
            UserData userData = (UserData) data;
            HttpEngine.getInstance().setUserData(userData);
            PrefUtils.save(this, "userId", userData.getUserID());
            accounts.set(flag, userData);
            setCurrent(flag);
            EventBus.getDefault().post(new UserDataEvent(userData));
        } else if (apiId == HttpEngine.API_ID_DELETE_ACCOUNT) {
            // flag is taken as the deleted row. Rows after it shift up by one, so the mark follows
            // them: with current 3, deleting row 1 makes it 2, and deleting row 5 leaves it at 3.
            accounts.remove(flag);
            if (flag == currentPosition) {
                // Deleting the current account clears the mark and switches to whatever is now the
                // first row; the switch reply then marks that row.
                setCurrent(-1);
                switchTo(0);
            } else {
                setCurrent(flag < currentPosition ? currentPosition - 1 : currentPosition);
            }
        } else if (apiId == HttpEngine.API_ID_UPDATE_ACCOUNT) {
            accounts.set(flag, (UserData) data);
            // The engine's user data is replaced only when the updated row is the current account.
            if (flag == currentPosition) {
                HttpEngine.getInstance().setUserData((UserData) data);
            }
            accountAdapter.dismissDialogs();
            accountAdapter.notifyDataSetChanged();
            CommonUtils.showToast(this, R.string.clound_account);
        }
    }

    @Override
    public void onRequestStart(int apiId) {
    }

    @Override
    public void onRequestEnd(int apiId) {
    }
}
