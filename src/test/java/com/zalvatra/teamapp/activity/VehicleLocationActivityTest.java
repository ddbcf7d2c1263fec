/*
 * Robolectric tests of the vehicle location screen, reached through the vehicle picker, through
 * the followed-vehicles list, or straight from an intent carrying a hand-built vehicle. locate
 * opens the picker, filters it by plate, clicks the first row and builds the location screen from
 * the intent the picker started. It then idles the main looper until the location panel appears.
 * followed reads plates from a freshly built ScreenFocusCarActivity, so follow state is checked on
 * a second screen as well as through the location screen's icon. Each test signs in first with
 * SignIn.as, and map markers are counted through the ShadowAMap shadow named in the Config.
 */
package com.zalvatra.teamapp.activity;

import static com.zalvatra.teamapp.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.zalvatra.teamapp.Presenter.vehiclecontroller.VehiclePresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.ShadowAMap;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.VehicleInfoZF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 15 (live location through the vehicle picker), 16 (follow, ScreenFocusCarActivity) and 17 (share). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMap.class)
public class VehicleLocationActivityTest {

    /** Service tab 实时定位: the picker in mode 0, filtered to the plate, then its only row. */
    private static VehicleLocationActivity locate(String plate) {
        // The picker is built with its intent extra already set, so the mode is fixed before
        // onCreate reads it.
        SearchCarActivity picker = Robolectric.buildActivity(SearchCarActivity.class,
                new Intent().putExtra(IConstants.mSpre_Constants.SEARCHINTETN, 0)).setup().get();
        ((EditText) picker.findViewById(R.id.et_search)).setText(plate);
        // Row 0 is clicked blindly, so the plate filter must leave the wanted vehicle first in the
        // list.
        shadowOf((ListView) picker.findViewById(R.id.lv_search)).performItemClick(0);
        // The location screen receives exactly the intent the picker started, so whatever vehicle
        // extra the picker attached is what it loads.
        VehicleLocationActivity activity = Robolectric.buildActivity(VehicleLocationActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        // Each poll first idles the main looper for one second, so tasks posted with delays up to
        // that long run before the check.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The location panel turning visible is the sign that a position has arrived and been
            // drawn.
            return activity.findViewById(R.id.ll_locationinfo).getVisibility() == View.VISIBLE;
        });
        return activity;
    }

    /**
     * A new list screen is built on every call, so it reloads the current follow state instead of
     * reusing an earlier adapter.
     */
    private static List<String> followed() {
        ScreenFocusCarActivity list = Robolectric.buildActivity(ScreenFocusCarActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_search);
        List<String> plates = new ArrayList<>();
        // Each adapter item is cast to VehicleInfoZF, and its registration plate is collected.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) plates.add(((VehicleInfoZF) rows.getAdapter().getItem(i)).getRegistrationNo());
        return plates;
    }

    /**
     * The same button both follows and unfollows, so expected is the icon state after the toggle:
     * VISIBLE after following, GONE after unfollowing.
     */
    private static void toggleFollow(VehicleLocationActivity activity, int expected) {
        activity.findViewById(R.id.bt_collecation).performClick();
        Wait.until(() -> activity.findViewById(R.id.iv_collecation).getVisibility() == expected);
    }

    @Test
    public void plainAndZfAccountsSeePlateSpeedTimeAndAddress() {
        // Each case holds the account kind, the picker's filter text, the expected plate and the
        // expected address. For example, the plain account filters by "B6" and expects 沪B67890.
        String[][] cases = {{SignIn.PLAIN, "B6", "沪B67890", "上海市浦东新区世纪大道202号"}, {SignIn.ZF, "F44", "沪F44556", "上海市松江区沪松公路302号"}};
        for (String[] c : cases) {
            SignIn.as(c[0]);
            VehicleLocationActivity activity = locate(c[1]);
            assertEquals(Arrays.asList(c[2], c[3]), Arrays.asList(text(activity, R.id.tv_registrationNo), text(activity, R.id.tv_location_car)));
            // The time must be a full date-time such as 2020-01-02 03:04:05, with no unit or
            // suffix.
            assertTrue(text(activity, R.id.tv_location_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            assertTrue(text(activity, R.id.tv_speed).matches("[\\d.]+"));
            // Exactly one marker is on the map: the located vehicle.
            assertEquals(1, ShadowAMap.markers(((MapView) activity.findViewById(R.id.map)).getMap()).size());
            // Sharing stays hidden for these two vehicles, while the share test expects it visible
            // for the A1 vehicle.
            assertEquals(View.GONE, activity.findViewById(R.id.bt_share).getVisibility());
        }
    }

    @Test
    public void unknownVehicleShowsLocationNothingAndCannotBeFollowed() {
        SignIn.as(SignIn.PLAIN);
        // The vehicle is built by hand with id 999, bypassing the picker, so the screen asks for a
        // position the backend cannot supply.
        VehicleInfoZF unknown = new VehicleInfoZF();
        unknown.setVehicleId(999);
        unknown.setRegistrationNo("沪Z99999");
        VehicleLocationActivity activity = Robolectric.buildActivity(VehicleLocationActivity.class,
                new Intent().putExtra(IConstants.mSpre_Constants.SEARCHINFO, unknown)).setup().get();
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The wait ends only when the location_nothing toast has been shown.
            return activity.getString(R.string.location_nothing).equals(ShadowToast.getTextOfLatestToast());
        });
        // Following a vehicle without a position is refused with the follow_car_not toast, and the
        // follow icon stays hidden.
        activity.findViewById(R.id.bt_collecation).performClick();
        Wait.until(() -> activity.getString(R.string.follow_car_not).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_collecation).getVisibility());
    }

    @Test
    public void followedVehicleIsListedAndOpensItsLocationUntilUnfollowed() {
        SignIn.as(SignIn.PLAIN);
        VehicleLocationActivity activity = locate("B6");
        toggleFollow(activity, View.VISIBLE);
        // The follow is checked on the list screen, not only on the icon.
        assertTrue(followed().contains("沪B67890"));
        ScreenFocusCarActivity list = Robolectric.buildActivity(ScreenFocusCarActivity.class).setup().get();
        ((EditText) list.findViewById(R.id.et_search)).setText("B6");
        shadowOf((ListView) list.findViewById(R.id.lv_search)).performItemClick(0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(VehicleLocationActivity.class.getName(), open.getComponent().getClassName());
        // The list hands the location screen the vehicle itself under SEARCHINFO, here id 102.
        assertEquals(102, ((VehicleInfoZF) open.getSerializableExtra(IConstants.mSpre_Constants.SEARCHINFO)).getVehicleId());
        // Unfollowing comes last, so the list check above runs while the follow is still in place.
        toggleFollow(activity, View.GONE);
        assertFalse(followed().contains("沪B67890"));
    }

    @Test
    public void zfFollowIsKeptInTheLocalTable() {
        // The same follow and unfollow round trip runs under the ZF account, again checked through
        // the list screen.
        SignIn.as(SignIn.ZF);
        VehicleLocationActivity activity = locate("F44");
        toggleFollow(activity, View.VISIBLE);
        assertTrue(followed().contains("沪F44556"));
        toggleFollow(activity, View.GONE);
        assertFalse(followed().contains("沪F44556"));
    }

    /**
     * Clicks share, then the wanted option inside the popup window the share button opened, and
     * returns the next activity the location screen started.
     */
    private static Intent shareTo(VehicleLocationActivity activity, int button) {
        activity.findViewById(R.id.bt_share).performClick();
        // The options live in the content view of the application's latest popup window, not in
        // the activity layout, so they are looked up there.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sharedLocationGoesToWeChatQQOrTheClipboard() {
        SignIn.as(SignIn.PLAIN);
        VehicleLocationActivity activity = locate("A1");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_share).getVisibility());
        // The share link expected for the A1 vehicle, 沪A12345.
        String url = "http://teamapp.example/share/101";
        String[] apps = {"com.tencent.mm", "com.tencent.mobileqq"};
        int[] buttons = {R.id.rl_weixin, R.id.rl_qq};
        // buttons and apps are parallel arrays: rl_weixin must send to com.tencent.mm and rl_qq to
        // com.tencent.mobileqq.
        for (int i = 0; i < 2; i++) {
            Intent sent = shareTo(activity, buttons[i]);
            assertEquals(Arrays.asList(Intent.ACTION_SEND, apps[i]), Arrays.asList(sent.getAction(), sent.getPackage()));
            // The shared text must start with the plate and end with the link.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("沪A12345") && sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
        }
        // The copy option starts no activity, so its returned intent is ignored and the clipboard
        // is checked instead.
        shareTo(activity, R.id.rl_text);
        // Only the link is copied, without the plate prefix that the send options add.
        assertEquals(url, ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("位置信息复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zfFollowByPlateWithNoLocationLookupMarksThatVehicleLocally() {
        SignIn.as(SignIn.ZF);
        // No vehicle extra is passed, so the follow state comes only from the presenter calls
        // below.
        VehicleLocationActivity activity = Robolectric.buildActivity(VehicleLocationActivity.class).setup().get();
        VehiclePresenter presenter = new VehiclePresenter(activity, activity);
        // Called with true, this must mark the plate followed; the later call with false must
        // clear it. Each call's result is awaited through the icon before the list is checked.
        presenter.PostVehicleInfoZF(true, "沪F44556", 2, "沪F44556");
        Wait.until(() -> activity.findViewById(R.id.iv_collecation).getVisibility() == View.VISIBLE);
        assertTrue(followed().contains("沪F44556"));
        presenter.PostVehicleInfoZF(false, "沪F44556", 2, "沪F44556");
        Wait.until(() -> activity.findViewById(R.id.iv_collecation).getVisibility() == View.GONE);
        assertFalse(followed().contains("沪F44556"));
    }

    @Test
    public void navigationWaitsForTheFirstFix() {
        SignIn.as(SignIn.PLAIN);
        // A package named com.autonavi.minimap is registered with the shadow package manager, so
        // the screen finds that navigation app installed.
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gaode);
        VehicleInfoZF car = new VehicleInfoZF();
        car.setVehicleId(101);
        VehicleLocationActivity activity = Robolectric.buildActivity(VehicleLocationActivity.class,
                new Intent().putExtra(IConstants.mSpre_Constants.SEARCHINFO, car)).setup().get();
        // The first click comes before any position has loaded, and no activity must start.
        activity.findViewById(R.id.bt_trajectory).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return activity.findViewById(R.id.ll_locationinfo).getVisibility() == View.VISIBLE;
        });
        // Once the location panel shows, the same click must start an intent aimed at that
        // navigation package.
        activity.findViewById(R.id.bt_trajectory).performClick();
        assertEquals("com.autonavi.minimap", shadowOf(activity).getNextStartedActivity().getPackage());
    }
}
