/*
 * Shows one day's weather as text. newInstance stores the page position in the arguments,
 * onCreateView reads it back and picks the matching set of static InfoCuacaValue fields, and teks
 * joins them into three lines. The values are read only when the view is created, so they must be
 * filled before that, and later changes show only once the view is rebuilt.
 */
package com.lanridor.masyarakat.fragment.Infocuaca;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.utils.InfoCuacaValue;

/**
 * One day of InfocuacaPagerAdapter (0 Hari Ini, 1 Besok, 2 Lusa): the day's temperature and
 * humidity range and wind from InfoCuacaValue.
 */
public class InfocuacaFragment extends Fragment {

    /**
     * The position goes into the arguments Bundle rather than a field, so it survives the system
     * recreating the fragment.
     */
    public static Fragment newInstance(int position) {
        InfocuacaFragment fragment = new InfocuacaFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any position other than 0 or 1, negatives included, gives "Lusa".
     */
    public static String getTitle(Context ctxt, int position) {
        switch (position) {
            case 0:
                return "Hari Ini";
            case 1:
                return "Besok";
            default:
                return "Lusa";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_infocuaca, container, false);
        TextView txtInfocuaca = (TextView) rootView.findViewById(R.id.txtInfocuaca);
        // Positions 0 and 1 pick their own fields, and every other value falls to the third set,
        // matching getTitle.
        switch (getArguments().getInt("position")) {
            case 0:
                txtInfocuaca.setText(teks(InfoCuacaValue.suhuMinHariIni, InfoCuacaValue.suhuMaxHariIni, InfoCuacaValue.kelembapanMinHariIni,
                        InfoCuacaValue.kelembapanMaxHariIni, InfoCuacaValue.kecAnginHariIni, InfoCuacaValue.arahAnginHariIni));
                break;
            case 1:
                txtInfocuaca.setText(teks(InfoCuacaValue.suhuMinBesok, InfoCuacaValue.suhuMaxBesok, InfoCuacaValue.kelembapanMinBesok,
                        InfoCuacaValue.kelembapanMaxBesok, InfoCuacaValue.kecAnginBesok, InfoCuacaValue.arahAnginBesok));
                break;
            default:
                txtInfocuaca.setText(teks(InfoCuacaValue.suhuMinLusa, InfoCuacaValue.suhuMaxLusa, InfoCuacaValue.kelembapanMinLusa,
                        InfoCuacaValue.kelembapanMaxLusa, InfoCuacaValue.kecAnginLusa, InfoCuacaValue.arahAnginLusa));
        }
        return rootView;
    }

    String teks(String suhuMin, String suhuMax, String kelembapanMin, String kelembapanMax, String kecAngin, String arahAngin) {
        // Example: teks("24", "31", "60", "90", "5 km/h", "N") gives "Suhu: 24 - 31°C", then
        // "Kelembapan: 60 - 90%", then "Angin: 5 km/h N" on separate lines; a null argument prints
        // as "null".
        return "Suhu: " + suhuMin + " - " + suhuMax + "°C\n"
                + "Kelembapan: " + kelembapanMin + " - " + kelembapanMax + "%\n"
                + "Angin: " + kecAngin + " " + arahAngin;
    }
}
