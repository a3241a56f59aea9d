// Stand-in for Iron's Utils: number formatting for tooltips.
package io.redspace.ironsspellbooks.api.util;

import java.util.Locale;

public final class Utils {
    private Utils() {
    }

    public static String stringTruncation(double value, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }
}
