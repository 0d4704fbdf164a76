/*
 * Puts the start fragment into the content frame on first creation only; later, the menu swaps the
 * profile fragment in on top of it. It raises the shared App.mainActivityOpen flag in onCreate and
 * clears it in onDestroy.
 */
package com.lanridor.masyarakat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Notification.NotificationActivity;
import com.lanridor.masyarakat.fragment.EditProfileFragment;
import com.lanridor.masyarakat.fragment.MainFragment;
import com.lanridor.masyarakat.utils.App;
import com.lanridor.masyarakat.utils.UserPref;

/**
 * Main screen. It hosts MainFragment, and the toolbar menu opens the profile (EditProfileFragment,
 * registered users only), the notifications and the privacy policy.
 */
public class MainNavigationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_navigation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbar.setText(getResources().getString(R.string.app_name));

        App.mainActivityOpen = true;

        // After recreation the FragmentManager restores the fragments it held, so adding
        // MainFragment again would replace that restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new MainFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.mainActivityOpen = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_navigation, menu);
        // Visibility is decided only when the menu is built, from the stored registration flag.
        menu.findItem(R.id.menu_profil).setVisible(UserPref.getRegistered(getBaseContext()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_profil) {
            // Back returns from the profile to the main fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new EditProfileFragment())
                    .addToBackStack(null).commit();
        } else if (item.getItemId() == R.id.menu_notification) {
            // The notifications and the privacy policy open as separate activities rather than
            // fragments, so going back from them returns to this screen as it was.
            startActivity(new Intent(MainNavigationActivity.this, NotificationActivity.class));
        } else if (item.getItemId() == R.id.menu_kebijakan_privasi) {
            startActivity(new Intent(MainNavigationActivity.this, KebijakanPrivasiActivity.class));
        }
        // Handled items also fall through to the superclass; nothing here returns true.
        return super.onOptionsItemSelected(item);
    }
}
