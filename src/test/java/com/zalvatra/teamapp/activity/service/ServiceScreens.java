package com.zalvatra.teamapp.activity.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.activity.SearchCarActivity;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Dispatcher;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a user does on the Service tab's list screens: pick from a picker or the car list, pull, read rows. */
public final class ServiceScreens {
    private ServiceScreens() {
    }

    /** Waits until no request is in flight and every reply has been handled on the main thread. */
    public static void settle() {
        Dispatcher network = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        Wait.until(() -> network.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Lets the clock run, so delayed work (the pull-to-refresh reloads) happens. */
    public static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The labels of the picker that is showing. */
    public static List<String> options() {
        List<String> labels = new ArrayList<>();
        for (CharSequence label : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
            labels.add(label.toString());
        }
        return labels;
    }

    /** Taps the option with this label in the picker that is showing. */
    public static void choose(String label) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(options().indexOf(label));
    }

    /** The car button opens the car list (SearchCarActivity, mode -2); typing the plate and tapping the row sends it back. */
    public static void pickCar(Activity screen, String plate) {
        screen.findViewById(R.id.btn_choose_carnum).performClick();
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        SearchCarActivity cars = Robolectric.buildActivity(SearchCarActivity.class, open.intent).setup().get();
        ((TextView) cars.findViewById(R.id.et_search)).setText(plate);
        shadowOf((ListView) cars.findViewById(R.id.lv_search)).performItemClick(0);
        shadowOf(screen).receiveResult(open.intent, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
    }

    /** The text of one field in every row of the list that has it, as the list's adapter draws it. */
    public static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView field = list.getAdapter().getView(i, null, list).findViewById(id);
            if (field != null) {
                out.add(field.getText().toString());
            }
        }
        return out;
    }

    /** A finger drag over the view, dy pixels down (negative: up), then release. */
    public static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y, y + dy / 10f, y + dy, y + dy};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], x, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
