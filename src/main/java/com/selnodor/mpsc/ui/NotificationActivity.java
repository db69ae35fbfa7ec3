/*
 * Shows the notification table as a two-line list of title and message. onCreate builds the views
 * and runs the reload task once. The task rebinds the list from the database and, while the table
 * is still empty, posts itself again a second later. Polling ends when rows appear, after
 * WAIT_SECONDS empty reads, or when onDestroy removes the task.
 */
package com.selnodor.mpsc.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnodor.mpsc.R;
import com.selnodor.mpsc.db.ModelNotif;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the stored notifications. The fetch HomeActivity starts lands after this screen opens,
 * so the table is read again every second until rows are there, for a bounded time.
 */
public class NotificationActivity extends XPBase {
    /**
     * This caps the number of empty reads. seconds starts at 0 and each empty read raises it, so
     * the 30th empty read makes it 30, which is not below 30, and no repost follows. That gives at
     * most 30 reads over about 29 seconds.
     */
    private static final int WAIT_SECONDS = 30;

    private ModelNotif dbNotif;
    private ListView notifList;
    private final Handler handler = new Handler();
    private int seconds = 0;

    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            ArrayList<Map<String, String>> rows = dbNotif.getAllNotifications();
            notifList.setAdapter(new SimpleAdapter(NotificationActivity.this, rows, android.R.layout.simple_list_item_2,
                    new String[]{ModelNotif.COL_NOTIFICATION_TITLE, ModelNotif.COL_NOTIFICATION_MESSAGE},
                    new int[]{android.R.id.text1, android.R.id.text2}));
            // The counter only moves on an empty read, because the && stops at a non-empty list.
            // The first read that finds rows binds them and posts nothing more.
            if (rows.isEmpty() && ++seconds < WAIT_SECONDS) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.common);
        setContentView(R.layout.activity_notification);
        showHeader("Notifications");
        dbNotif = new ModelNotif(this);
        notifList = findViewById(R.id.notifList);
        reload.run();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending task keeps it from reading the database and binding the adapter
        // after the activity is gone.
        handler.removeCallbacks(reload);
        super.onDestroy();
    }
}
