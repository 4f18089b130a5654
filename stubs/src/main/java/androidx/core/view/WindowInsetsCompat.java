// Stands in for androidx.core.view.WindowInsetsCompat, over android.view.WindowInsets.
package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public final class WindowInsetsCompat {

    final WindowInsets insets;

    WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    /** The insets of the OR-ed types. */
    public Insets getInsets(int typeMask) {
        // Calls the framework method, which needs API 30, whereas the AndroidX class also answers
        // on older versions.
        return Insets.toCompatInsets(insets.getInsets(typeMask));
    }

    /** Type masks, the framework's WindowInsets.Type values. */
    public static final class Type {

        private Type() {
        }

        public static int statusBars() {
            return WindowInsets.Type.statusBars();
        }

        public static int systemBars() {
            return WindowInsets.Type.systemBars();
        }

        public static int displayCutout() {
            return WindowInsets.Type.displayCutout();
        }

        public static int ime() {
            return WindowInsets.Type.ime();
        }
    }
}
