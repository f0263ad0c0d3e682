/*
 * Reads the browser's bookmarks once into a selectable list. The import button sends one add-game
 * request for each selected mark. Each reply counts pending down, and when the last one arrives a
 * toast gives how many succeeded.
 */
package com.ralralio.wanwo.activity;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralralio.wanwo.R;
import com.ralralio.wanwo.adapter.BookMarkAdapter;
import com.ralralio.wanwo.common.CommonUtils;
import com.ralralio.wanwo.data.BaseData;
import com.ralralio.wanwo.data.BookMark;
import com.ralralio.wanwo.net.HttpEngine;

import java.util.ArrayList;
import java.util.List;

/** Imports games from the browser's bookmarks into the user's collection. */
public class BrowerMarkActivity extends Activity implements HttpEngine.HttpCallback {

    public static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");

    private BookMarkAdapter markAdapter;
    private int pending;
    private int imported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        List<BookMark> marks = new ArrayList<BookMark>();
        // Only rows with bookmark = 1 are read, with title and url in columns 0 and 1. A null
        // cursor leaves the list empty.
        Cursor cursor = getContentResolver().query(BOOKMARKS_URI, new String[]{"title", "url"}, "bookmark = 1", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                marks.add(new BookMark(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        markAdapter = new BookMarkAdapter(this, marks);
        ((ListView) findViewById(R.id.bookmark_list)).setAdapter(markAdapter);
        findViewById(R.id.bookmark_import_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importSelected();
            }
        });
    }

    private void importSelected() {
        List<BookMark> selected = markAdapter.getSelectedMarks();
        // Both counters restart on each import. With nothing selected no request goes out and no
        // toast shows.
        pending = selected.size();
        imported = 0;
        for (BookMark mark : selected) {
            HttpEngine.getInstance().addGame(this, mark.getTitle(), mark.getUrl(), null, null, this);
        }
    }

    @Override
    public void onReceivedData(int apiId, Object data, int errorId, int flag) {
        // A reply counts as imported only when it has no error, a non-null body and code 0. Any
        // other reply still counts down.
        if (errorId == 0 && data != null && ((BaseData) data).getCode() == 0) {
            imported++;
        }
        // For example, three marks with one failure end at pending 0 and imported 2.
        if (--pending == 0) {
            CommonUtils.showToast(this, getString(R.string.import_result, imported));
        }
    }

    @Override
    public void onRequestStart(int apiId) {
    }

    @Override
    public void onRequestEnd(int apiId) {
    }
}
