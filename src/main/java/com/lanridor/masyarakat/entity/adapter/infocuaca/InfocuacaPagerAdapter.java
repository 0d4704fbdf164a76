/*
 * Feeds a weather pager with three pages by default. Each page is a new InfocuacaFragment built
 * for its position, and each tab title comes from InfocuacaFragment.getTitle with the context
 * given at construction.
 */
package com.lanridor.masyarakat.entity.adapter.infocuaca;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanridor.masyarakat.fragment.Infocuaca.InfocuacaFragment;

public class InfocuacaPagerAdapter extends FragmentPagerAdapter {
	private final Context ctxt;
	private int pageCount        = 3;
	
	public InfocuacaPagerAdapter (Context ctxt, FragmentManager mgr) {
		super(mgr);
		this.ctxt = ctxt;
	}
	
	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		return InfocuacaFragment.newInstance(position);		
	}
	
	@Override
	public String getPageTitle(int position) {
		return InfocuacaFragment.getTitle(ctxt, position);
	}
	
	/**
	 * Only getCount reads this value, so the new count applies the next time the pager asks for
	 * it.
	 */
	void setPageCount(int pCount) {
		this.pageCount = pCount;
	}
	
}
