/*
 * Returns the first locale of a LocaleList, the one at index 0.
 */
package a0;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleCompat {
    public static Locale getFirst(LocaleList locales) {
        return locales.get(0);
    }
}
