/*
 * Builds one text block from the launched app's state and saves the drawn window beside it,
 * asserting nothing. The header labels are read from views, banners and recent games from
 * GameCache's static lists, and categories from the home list's adapter items. Native graphics
 * mode makes the decor view draw real pixels into the bitmap that is saved as PNG.
 */
package com.ralralio.wanwo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralralio.wanwo.activity.MainActivity2;
import com.ralralio.wanwo.common.GameCache;
import com.ralralio.wanwo.data.AdData;
import com.ralralio.wanwo.data.GameData;
import com.ralralio.wanwo.data.GameTypeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the stub server, launches MainActivity2 as the launcher
 * does, and prints what home shows; target/home.png is a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenLauncher {

    @Test
    public void launch() throws Exception {
        TestSupport.reset();
        MainActivity2 activity = TestSupport.startApp();
        // The text is collected in full and printed once, only after the picture has been written.
        StringBuilder out = new StringBuilder("\n===== wanwo home =====\n");
        out.append("menu header: ").append(text(activity, R.id.main_user_name_tv)).append(" | ")
                .append(text(activity, R.id.user_shuijing_tv)).append(" | ").append(text(activity, R.id.user_level_tv)).append('\n');
        out.append("banners:");
        for (AdData ad : GameCache.banners) {
            out.append(" [").append(ad.getName()).append(']');
        }
        out.append("\nrecently opened:");
        for (GameData game : GameCache.recentGames) {
            out.append(' ').append(game.getTitle());
        }
        ListView types = (ListView) activity.findViewById(R.id.mylistview);
        // Each adapter item is a GameTypeData whose type name heads a line followed by its games'
        // titles and stars.
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            GameTypeData type = (GameTypeData) types.getAdapter().getItem(i);
            out.append("\n").append(type.getType()).append(":");
            for (GameData game : type.getList()) {
                out.append(' ').append(game.getTitle()).append(" (").append(game.getStar()).append(')');
            }
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist there or the stream cannot be opened.
        FileOutputStream png = new FileOutputStream("target/home.png");
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        System.out.println(out.append("\npicture: target/home.png\n======================"));
    }

    private static String text(MainActivity2 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
