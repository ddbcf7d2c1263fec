package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.AndyViewPagerActivity;
import com.zalvatra.teamapp.activity.LoginActivity;
import com.zalvatra.teamapp.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The host's part (stand-in for a device): starts the stub server, launches the app under Robolectric from its
 * launcher WelcomeActivity, lets the countdown run, prints the screen it reaches with its visible texts and writes
 * a PNG of it under target/. With -Daccount= and -Dpassword= it goes on through the guide and the login screen.
 */
public class AppLauncher {
    public static void main(String[] args) {
        StubServer server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        org.junit.runner.Result result = new JUnitCore().run(Request.method(Session.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity screen = next(Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get());
            String account = System.getProperty("account", ""), password = System.getProperty("password", "");
            if (!account.isEmpty()) {
                if (screen instanceof AndyViewPagerActivity) {
                    show(screen);
                    screen.findViewById(R.id.button).performClick();
                    screen = next(screen);
                }
                if (screen instanceof LoginActivity) {
                    show(screen);
                    ((EditText) screen.findViewById(R.id.et_phoneNum)).setText(account);
                    ((EditText) screen.findViewById(R.id.et_pwd)).setText(password);
                    screen.findViewById(R.id.btn_login).performClick();
                    screen = next(screen);
                }
            }
            show(screen);
        }

        /** Runs the main looper until the screen starts another one, then brings up the one on top. */
        private static Activity next(Activity screen) throws Exception {
            long end = System.currentTimeMillis() + 20000;
            while (shadowOf(screen).peekNextStartedActivity() == null) {
                if (System.currentTimeMillis() > end) {
                    return screen;
                }
                settle(50);
            }
            Intent intent = null;
            for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
                intent = started; // the last one started is the one on top
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        }

        private static void settle(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            do {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            } while (System.currentTimeMillis() < end);
        }

        private static void show(Activity screen) throws Exception {
            settle(3000);
            View root = screen.getWindow().getDecorView();
            DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
            System.out.println("== " + screen.getClass().getSimpleName());
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target", "screen-" + screen.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + png.getPath());
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("   " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
