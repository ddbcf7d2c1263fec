/*
 * Starts the live video screen directly, with a VehicleInfoZF record from the LitePal database
 * under SEARCHINFO, and watches the streams of sim 013800000201 on the stub server. Channel 1
 * plays first. Choosing the second channel toasts the server's success reply, closes channel 1 and
 * opens channel 2, and destroying the activity closes channel 2. The second case checks that a
 * failed switch shows the no-network toast and can be tapped again.
 */
package com.zalvatra.teamapp.activity.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.VehicleInfoZF;
import com.zalvatra.teamapp.widget.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The GSY-player live video screen that nothing opens, started with the vehicle extra. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeVideoActivityTest {

    @Test
    public void playsChannelOneSwitchesAndClosesEachStream() {
        SignIn.as(SignIn.ZF);
        // The record comes from the local database filled for the ZF sign-in; get(0) throws if the
        // plate is not there.
        VehicleInfoZF car = DataSupport.where("registrationNo = ?", "沪E11223").find(VehicleInfoZF.class).get(0);
        Intent open = new Intent().putExtra(IConstants.mSpre_Constants.SEARCHINFO, car);
        ActivityController<RealtimeVideoActivity> c = Robolectric.buildActivity(RealtimeVideoActivity.class, open).setup();
        RealtimeVideoActivity a = c.get();
        // A pause control appears only once playback has begun.
        Wait.until(() -> Video.control(a.player, "暂停") != null);
        assertEquals("沪E11223", ((TextView) a.findViewById(R.id.headTitleTv)).getText().toString());

        ((HorizontalListView) a.findViewById(R.id.horizontallist)).performItemClick(null, 1, 1);
        Wait.until(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
        // Channel 1 must already be closed: the reply must be exactly code 1 with the not-playing
        // message.
        assertEquals("{\"code\":1,\"msg\":\"该视频未在播放\",\"data\":\"该视频未在播放\"}", Video.beat(UrlConstants.PUSHEREALTIMEVIDEO, "013800000201", "1"));
        Wait.until(() -> Video.beat(UrlConstants.PUSHEREALTIMEVIDEO, "013800000201", "2").contains("\"code\":0"));

        c.pause().stop().destroy();
        Wait.until(() -> Video.beat(UrlConstants.PUSHEREALTIMEVIDEO, "013800000201", "2").contains("\"code\":1"));
    }

    @Test
    public void aChannelThatCannotBeReachedIsToldAndCanBeTappedAgain() {
        SignIn.as(SignIn.ZF);
        VehicleInfoZF car = DataSupport.where("registrationNo = ?", "沪E11223").find(VehicleInfoZF.class).get(0);
        ActivityController<RealtimeVideoActivity> c = Robolectric.buildActivity(RealtimeVideoActivity.class,
                new Intent().putExtra(IConstants.mSpre_Constants.SEARCHINFO, car)).setup();
        RealtimeVideoActivity a = c.get();
        Wait.until(() -> Video.control(a.player, "暂停") != null);
        HorizontalListView channels = a.findViewById(R.id.horizontallist);
        // With the proxy port at 1 the switch request fails and the no-network toast shows; the
        // tap is then repeated on a working network and gets the success toast.
        Video.unreachable(() -> channels.performItemClick(null, 1, 1),
                () -> a.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        channels.performItemClick(null, 1, 1);
        Wait.until(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
        c.pause().stop().destroy();
        ServiceScreens.settle();
    }
}
