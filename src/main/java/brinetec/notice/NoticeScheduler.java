package brinetec.notice;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import brinetec.base.AppBase;
import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

/**
 * Hands the local notices that GameState2 collected since the last commit to Android's alarm
 * service; NoticeReceiver shows each one at its time. A notice with the same text as an earlier
 * one replaces it, so each kind of notice is pending once, at its latest time.
 */
public final class NoticeScheduler extends Element {
    public static final String EXTRA_TEXT = "text";

    public static void commit() {
        GameState2 game = GameState2.getInstance();
        Activity activity = AppBase.getActivity();
        if (activity != null) {
            AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            int count = game.noticeTimes.size();
            for (int i = 0; i < count; i++) {
                String text = ((TextString) game.noticeTexts.get(i)).toString();
                Intent intent = new Intent(activity, NoticeReceiver.class);
                intent.putExtra(EXTRA_TEXT, text);
                PendingIntent pending = PendingIntent.getBroadcast(activity, text.hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
                // Notice times are unix seconds.
                alarms.set(AlarmManager.RTC_WAKEUP, game.noticeTimes.get(i) * 1000L, pending);
            }
        }
        game.noticeTimes.clear();
        game.noticeTexts.clear();
    }
}
