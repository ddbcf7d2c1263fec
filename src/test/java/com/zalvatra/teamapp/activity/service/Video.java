package com.zalvatra.teamapp.activity.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.activity.SearchCarActivity;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.fragment.FragmentService;
import com.zalvatra.teamapp.model.VehicleInfoZF;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Dispatcher;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Video test steps: the Service grid tile and the vehicle picker, and asking the stub server whether a stream is still open. */
public final class Video {
    private Video() {
    }

    /** Taps the tile in the Service tab and the vehicle in the picker it opens; returns the Intent of the video screen, null if the tab has no such tile. */
    public static Intent open(int tile, String plate) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentService()).commitNow();
        GridView page = (GridView) ((ViewGroup) host.findViewById(R.id.ScrollLayoutTest)).getChildAt(0);
        String name = host.getString(tile);
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            View cell = page.getAdapter().getView(i, null, page);
            if (name.equals(((TextView) cell.findViewById(R.id.tv_item)).getText().toString())) {
                cell.findViewById(R.id.rl_item_menu).performClick();
            }
        }
        Intent pick = shadowOf(host).getNextStartedActivity();
        if (pick == null) return null;
        assertEquals(SearchCarActivity.class.getName(), pick.getComponent().getClassName());
        SearchCarActivity search = Robolectric.buildActivity(SearchCarActivity.class, pick).setup().get();
        ListView list = search.findViewById(R.id.lv_search);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (plate.equals(((VehicleInfoZF) list.getAdapter().getItem(i)).getRegistrationNo())) {
                list.performItemClick(null, i, i);
            }
        }
        return shadowOf(search).getNextStartedActivity();
    }

    /** The heartbeat reply for a stream: code 0 while it is open, 1 once it was closed. */
    public static String beat(String url, String sim, String channel) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url + "?simNo=" + sim + "&channelNo=" + channel).openConnection();
            c.setRequestProperty("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""));
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The player control under root labelled description (播放, 暂停, 全屏...), or null. */
    public static View control(View root, String description) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    /** True if a text under root contains part. */
    public static boolean shows(View root, String part) {
        if (root instanceof TextView) return ((TextView) root).getText().toString().contains(part);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), part)) return true;
            }
        }
        return false;
    }

    /** Runs step while the server can't be reached, as on a network error, and waits until done holds. */
    public static void unreachable(Runnable step, BooleanSupplier done) {
        String port = System.getProperty("http.proxyPort");
        OkHttpUtils.getInstance().getOkHttpClient().connectionPool().evictAll();
        System.setProperty("http.proxyPort", "1");
        try {
            step.run();
            Wait.until(done);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Lets the clock run ms and waits until a request (a heartbeat) went out in that time. */
    public static void sendsWithin(long ms) {
        Dispatcher network = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        ServiceScreens.settle();
        AtomicBoolean sent = new AtomicBoolean();
        network.setIdleCallback(() -> sent.set(true));
        try {
            ServiceScreens.after(ms);
            Wait.until(sent::get);
        } finally {
            network.setIdleCallback(null);
        }
    }
}
