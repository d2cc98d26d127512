package com.VALREVIO.ChengHao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.VALREVIO.ChengHao.BlueVersion.Activity.CheckPasswordActivity;
import com.VALREVIO.ChengHao.BlueVersion.Activity.MainActivity;
import com.VALREVIO.ChengHao.Device.Activity.TimeActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import diffuser.Diffuser;
import diffuser.DiffuserGatt;

/**
 * Starts the app as the launcher does, with a diffuser stand-in "SA_Lavender" (code PE01, product
 * 0x1A, two shown timers of five, total 100 and remainder 40) in range but not yet advertising.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DiffuserGatt.class)
public abstract class AppTest {
    protected Diffuser lavender;
    protected MainActivity main;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startApp() {
        Diffuser.prepareHost();
        // The login packet carries code "PE01". Tests that build another Diffuser use other
        // addresses.
        lavender = new Diffuser("SA_Lavender", "C0:FF:EE:00:00:01", "PE01", new byte[]{1, 0, 0, 0x1A, 0}, 1);
        // Two timers are set here; the other three slots are not set, which is why TimeActivity
        // lists one plus two rows.
        lavender.setTimer(1, 1, 3, 8, 0, 9, 30, 0b0111110, 2, 0, 0);
        lavender.setTimer(1, 2, 3, 22, 0, 6, 0, 0b1000001, 3, 0, 0);
        // 100 and 40 are the total and remainder read by the oil packet.
        lavender.figures[0] = new int[]{100, 40, 5, 5, 60, 5, 120, 1, 0, 0, 0};
        // setup() takes MainActivity through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    protected static void idle() {
        // Runs everything queued on the main looper, including the packets BluetoothManager posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates the activity that from last started, as the system would.
     */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started activity can be taken only
        // once.
        return track(Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup());
    }

    private <T extends Activity> T track(ActivityController<T> controller) {
        // Kept so that destroyFinished can reach every created activity.
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Destroys the activities that finished, as the system does.
     */
    protected void destroyFinished() {
        for (ActivityController<?> controller : controllers) {
            // Already destroyed ones are skipped, so each is destroyed once.
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
    }

    /**
     * Lets Lavender advertise and taps the newest row; the password screen is created, and connects
     * at the next idle().
     */
    protected CheckPasswordActivity tapLavender() {
        lavender.advertise();
        ListView list = main.findViewById(R.id.list_device);
        // The last row is Lavender, which has only just started advertising.
        list.performItemClick(null, list.getCount() - 1, 0);
        // create() alone, so the loading dialog and title can be checked before idle() runs the
        // connection.
        return track(Robolectric.buildActivity(CheckPasswordActivity.class, shadowOf(main).getNextStartedActivity()).create());
    }

    protected TimeActivity openLavender() {
        CheckPasswordActivity check = tapLavender();
        // One idle() runs the connection, login, clock and report, up to the start of
        // TimeActivity.
        idle();
        return next(check, TimeActivity.class);
    }
}
