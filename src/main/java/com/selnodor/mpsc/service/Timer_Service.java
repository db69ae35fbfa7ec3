package com.selnodor.mpsc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.selnodor.mpsc.utils.Globals;
import com.selnodor.mpsc.utils.LocalStorage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The exam's countdown. From the start time (Globals.DATA, "HH:mm:ss") and the minutes
 * (Globals.MINUTES) that Utils.startTimer stored, it broadcasts the time left once a second as
 * "h:m:s" without zero padding in the "time" extra of str_receiver. When the time is up it sets
 * Globals.FINISH true and Globals.MINUTES to "" and stops itself.
 */
public class Timer_Service extends Service {
    public static String str_receiver = "com.selnodor.mpsc.service.timer";

    private final Handler mHandler = new Handler();
    private LocalStorage mStore;
    /** SystemClock.elapsedRealtime() at which the paper's time is up. */
    private long mEndsAt;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = (mEndsAt - SystemClock.elapsedRealtime() + 999) / 1000;
            if (left <= 0) {
                mStore.set(Globals.FINISH, true);
                mStore.set(Globals.MINUTES, "");
                stopSelf();
                return;
            }
            Intent intent = new Intent(str_receiver);
            intent.putExtra("time", (left / 3600) + ":" + (left / 60 % 60) + ":" + (left % 60));
            sendBroadcast(intent);
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mStore = new LocalStorage(this);
        mHandler.removeCallbacks(mTick);
        long leftMs = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            long started = secondsOfDay(df.parse(mStore.get(Globals.DATA, "")));
            long now = secondsOfDay(Calendar.getInstance().getTime());
            if (now < started) {
                now += 24 * 3600; // the exam runs past midnight
            }
            leftMs = (started + Integer.parseInt(mStore.get(Globals.MINUTES, "0")) * 60L - now) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEndsAt = SystemClock.elapsedRealtime() + leftMs;
        mStore.set(Globals.FINISH, false);
        mTick.run();
        return START_NOT_STICKY;
    }

    private static long secondsOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY) * 3600L + c.get(Calendar.MINUTE) * 60L + c.get(Calendar.SECOND);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
