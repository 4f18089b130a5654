// Stands in for androidx.core.graphics.drawable.DrawableCompat, with the one-letter name the code
// calls.
package androidx.core.graphics.drawable;

import android.graphics.drawable.Drawable;

public final class DrawableCompat {

    private DrawableCompat() {
    }

    /** setTint. */
    public static void n(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
