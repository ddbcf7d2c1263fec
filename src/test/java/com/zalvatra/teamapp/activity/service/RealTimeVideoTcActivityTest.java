/*
 * Opens the live video screen the way a user does, through the Service tab tile and the vehicle
 * picker in Video.open, then checks the player and the stub server's per-channel heartbeat
 * replies. Channel 1 starts by itself. Picking another channel in the horizontal list replaces the
 * stream: the old one is reported closed (code 1) and the new one open (code 0), and destroying
 * the activity closes the last. Further cases cover refusals toasted from the server, a failed
 * switch that leaves the current channel playing, a sign-in whose Service tab lacks the video
 * tiles, and heartbeats in the floating window.
 */
package com.zalvatra.teamapp.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.widget.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 27: live video of a vehicle's channels. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeVideoTcActivityTest {

    @Test
    public void channelOnePlaysAtOnceAnotherChannelReplacesItAndLeavingClosesIt() {
        SignIn.as(SignIn.ZF);
        ActivityController<RealTimeVideoTcActivity> c = Robolectric.buildActivity(RealTimeVideoTcActivity.class,
                Video.open(R.string.my_service_13, "沪F44556")).setup();
        RealTimeVideoTcActivity a = c.get();
        // The stream is set up over the network, so the test polls until the player reports
        // PLAYING.
        Wait.until(() -> a.player.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING);
        assertEquals("沪F44556", ((TextView) a.findViewById(R.id.headTitleTv)).getText().toString());
        assertTrue(Video.shows(a.player, "sim=013800000202&channel=1"));
        // Full screen hides the title bar and the channel bar; a second tap brings the channel bar
        // back.
        Video.control(a.player, "全屏").performClick();
        assertEquals(View.GONE, a.findViewById(R.id.head_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.channel_layout).getVisibility());
        Video.control(a.player, "全屏").performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.channel_layout).getVisibility());

        HorizontalListView channels = a.findViewById(R.id.horizontallist);
        // Position 5 is the sixth channel, so the source must switch to channel=6.
        channels.performItemClick(null, 5, 5);
        Wait.until(() -> Video.shows(a.player, "channel=6"));
        // The switch must close channel 1 on the server (code 1), while channel 6 is open (code
        // 0).
        Wait.until(() -> Video.beat(UrlConstants.PUSHEREALTIMEVIDEO, "013800000202", "1").contains("\"code\":1"));
        assertTrue(Video.beat(UrlConstants.PUSHEREALTIMEVIDEO, "013800000202", "6").contains("\"code\":0"));

        c.pause().stop().destroy();
        Wait.until(() -> Video.beat(UrlConstants.PUSHEREALTIMEVIDEO, "013800000202", "6").contains("\"code\":1"));
    }

    @Test
    public void refusalsShowTheServersMessageAndTheCurrentChannelIsNotAskedAgain() {
        SignIn.as(SignIn.ZF);
        RealTimeVideoTcActivity a = Robolectric.buildActivity(RealTimeVideoTcActivity.class,
                Video.open(R.string.my_service_13, "沪G77889")).setup().get();
        // The server refuses the automatic channel-1 request for this car, and its message is
        // toasted.
        Wait.until(() -> "车辆不在线，无法查看实时视频".equals(ShadowToast.getTextOfLatestToast()));
        int shown = ShadowToast.shownToastCount();
        HorizontalListView channels = a.findViewById(R.id.horizontallist);
        // Position 0 is the channel already current and sends nothing; position 2 asks for channel
        // 3 and is refused. So exactly one more toast appears, and the player stays in INIT.
        channels.performItemClick(null, 0, 0);
        channels.performItemClick(null, 2, 2);
        Wait.until(() -> "该车辆没有通道3".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(SuperPlayerDef.PlayerState.INIT, a.player.getPlayerState());
    }

    @Test
    public void onlyZFAccountsHaveTheVideoTiles() {
        SignIn.as(SignIn.PLAIN);
        // Video.open returns null when the Service tab has no such tile, so null here means this
        // sign-in gets no video tile.
        assertNull(Video.open(R.string.my_service_13, "沪A12345"));
        SignIn.as(SignIn.GZ);
        assertNull(Video.open(R.string.my_service_14, "粤A10001"));
    }

    @Test
    public void aChannelThatCannotBeReachedIsToldAndCanBeTappedAgain() {
        SignIn.as(SignIn.ZF);
        ActivityController<RealTimeVideoTcActivity> c = Robolectric.buildActivity(RealTimeVideoTcActivity.class,
                Video.open(R.string.my_service_13, "沪F44556")).setup();
        RealTimeVideoTcActivity a = c.get();
        Wait.until(() -> a.player.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING);
        HorizontalListView channels = a.findViewById(R.id.horizontallist);
        // The switch to channel 3 runs with the proxy port set to 1, so its request fails: the
        // no-network toast shows and channel 1 keeps playing. The same tap then succeeds once the
        // port is restored.
        Video.unreachable(() -> channels.performItemClick(null, 2, 2),
                () -> a.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Video.shows(a.player, "channel=1"));
        channels.performItemClick(null, 2, 2);
        Wait.until(() -> Video.shows(a.player, "channel=3"));
        c.pause().stop().destroy();
        ServiceScreens.settle();
    }

    @Test
    public void heartbeatsGoOnWhilePlayingInTheFloatingWindow() {
        SignIn.as(SignIn.ZF);
        ActivityController<RealTimeVideoTcActivity> c = Robolectric.buildActivity(RealTimeVideoTcActivity.class,
                Video.open(R.string.my_service_13, "沪F44556")).setup();
        Wait.until(() -> c.get().player.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING);
        // Moving to the floating window before the pause keeps the stream alive; sendsWithin
        // requires a heartbeat within 30 s of clock time.
        Video.control(c.get().player, "悬浮窗").performClick();
        c.pause();
        Video.sendsWithin(30000);
        c.stop().destroy();
        // Lets the closing requests finish before the next test.
        ServiceScreens.settle();
    }
}
