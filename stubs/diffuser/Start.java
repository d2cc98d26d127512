package diffuser;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.VALREVIO.ChengHao.BlueVersion.Activity.MainActivity;
import com.VALREVIO.ChengHao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's start under Robolectric (not one of the tests): MainActivity with two diffuser
 * stand-ins and one other device in range; prints what the list shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DiffuserGatt.class)
public class Start {

    @Test
    public void start() {
        Diffuser.prepareHost();
        Diffuser lavender = new Diffuser("SA_Lavender", "C0:FF:EE:00:00:01", "PE01", new byte[]{1, 0, 0, 0x1A, 0}, 1);
        lavender.setTimer(1, 1, 3, 8, 0, 9, 30, 0b0111110, 2, 0, 0);
        lavender.setTimer(1, 2, 3, 22, 0, 6, 0, 0b1000001, 3, 0, 0);
        lavender.figures[0] = new int[]{100, 40, 5, 5, 60, 5, 120, 1, 0, 0, 0};
        Diffuser mint = new Diffuser("SE_Mint", "C0:FF:EE:00:00:02", "PE01", null, 1);
        Diffuser other = new Diffuser("Other", "C0:FF:EE:00:00:03", "PE01", null, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Diffuser diffuser : new Diffuser[]{lavender, mint, other, lavender}) {
            diffuser.advertise();
        }
        ListView list = main.findViewById(R.id.list_device);
        System.out.println("Device list:");
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.text_device_name)).getText());
        }
    }
}
