package com.lanridor.masyarakat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.lanridor.masyarakat.activity.Registration.RegistrationNewActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The server_url setting takes the app's calls to the back-end stand-in, and the app reads its replies. */
public class ServerTest extends AppTest {

    @Test
    public void signUpFormListsOnlyBangkaBelitungCitiesFromTheServer() throws Exception {
        AppDriver.preparePhone("push-server");
        RegistrationNewActivity activity = AppDriver.launch(RegistrationNewActivity.class, null);
        Spinner spinnerKota = (Spinner) activity.findViewById(R.id.spinnerKota);
        // The cities arrive from the server after launch, so the spinner is empty at first; the
        // test waits up to 10000 ms for a filled adapter.
        assertTrue(AppDriver.waitFor(() -> spinnerKota.getAdapter() != null && spinnerKota.getAdapter().getCount() > 0, 10000));
        List<String> kota = new ArrayList<>();
        for (int i = 0; i < spinnerKota.getAdapter().getCount(); i++) {
            kota.add(String.valueOf(spinnerKota.getAdapter().getItem(i)));
        }
        // Seven entries are expected, with one city and one regency checked by name and a city
        // from outside the province checked absent.
        assertEquals(7, kota.size());
        assertTrue(kota.toString(), kota.contains("Kota Pangkalpinang") && kota.contains("Kabupaten Belitung Timur"));
        assertTrue(kota.toString(), !kota.contains("Kota Palembang"));
    }
}
