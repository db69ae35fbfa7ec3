package com.selnodor.mpsc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnodor.mpsc.ui.HomeActivity;

import org.junit.Test;

/**
 * The start command (README): starts the app in its host against the portal stand-in and prints
 * what the Home screen shows. Not part of the default test run.
 */
public class StartApp extends PortalTestBase {

    @Test
    public void start() throws Exception {
        HomeActivity home = launchToHome();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Header: " + text(home, R.id.tvheaderTitle));
        System.out.println("Welcome: " + text(home, R.id.tvName) + " / " + text(home, R.id.tvEmail));
        ViewGroup rows = home.findViewById(R.id.linMainLeft);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.tv1);
            if (title == null) {
                title = rows.getChildAt(i).findViewById(R.id.tv_appv);
            }
            System.out.println("Drawer: " + title.getText());
        }
        ListView menus = home.findViewById(R.id.menuList);
        for (int i = 0; i < menus.getAdapter().getCount(); i++) {
            System.out.println("Exam menu: " + menus.getAdapter().getItem(i));
        }
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
