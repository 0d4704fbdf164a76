package com.lanridor.masyarakat.utils;

/**
 * Only declared as a field type (PerpanjanganListActivity, KantorListActivity, PilihPolresActivity);
 * nothing constructs or calls it.
 */
public class GPSChecker {
}
