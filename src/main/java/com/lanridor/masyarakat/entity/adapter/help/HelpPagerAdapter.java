package com.lanridor.masyarakat.entity.adapter.help;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanridor.masyarakat.fragment.HelpFragmen.KeteranganFragment;
import com.lanridor.masyarakat.fragment.HelpFragmen.ManualUnlockFragmen;

/**
 * Lock screen pages: KETERANGAN, then MANUAL UNLOCK. The titles are the tab texts, since the
 * TabLayout is set up with the pager and takes its tabs from this adapter.
 */
public class HelpPagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public HelpPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new KeteranganFragment();
        }
        return new ManualUnlockFragmen();
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "KETERANGAN" : "MANUAL UNLOCK";
    }
}
