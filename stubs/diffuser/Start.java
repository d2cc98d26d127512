package diffuser;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.VALREVIO.ChengHao.AppTest;
import com.VALREVIO.ChengHao.R;

import org.junit.Test;

/**
 * The app's start under Robolectric (not one of the tests): MainActivity, as AppTest starts it,
 * with the Lavender stand-in, "SE_Mint" and a device "Other" advertising; prints what the list
 * shows.
 */
public class Start extends AppTest {

    @Test
    public void start() {
        Diffuser mint = new Diffuser("SE_Mint", "C0:FF:EE:00:00:02", "PE01", null, 1);
        Diffuser other = new Diffuser("Other", "C0:FF:EE:00:00:03", "PE01", null, 1);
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
