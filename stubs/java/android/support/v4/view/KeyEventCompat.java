package android.support.v4.view;

import android.view.KeyEvent;

/**
 * Stand-in for the class removed in support library 27: daimajia slider 1.1.5
 * (com.daimajia.slider.library.Tricks.ViewPagerEx.executeKeyEvent, TAB key) still calls these two.
 * Same behaviour as the old support-v4 versions on API 11+.
 */
public final class KeyEventCompat {
    private KeyEventCompat() {}

    public static boolean hasNoModifiers(KeyEvent event) {
        return event.hasNoModifiers();
    }

    public static boolean hasModifiers(KeyEvent event, int modifiers) {
        return event.hasModifiers(modifiers);
    }
}

