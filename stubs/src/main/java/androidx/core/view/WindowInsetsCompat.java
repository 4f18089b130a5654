// Stands in for androidx.core.view.WindowInsetsCompat, over android.view.WindowInsets, with the
// one-letter names the code calls.
package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public final class WindowInsetsCompat {

    final WindowInsets insets;

    WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    /** getInsets: the insets of the OR-ed types. */
    public Insets f(int typeMask) {
        return Insets.toCompatInsets(insets.getInsets(typeMask));
    }

    /** Type masks, the framework's WindowInsets.Type values. */
    public static final class Type {

        private Type() {
        }

        /** statusBars. */
        public static int g() {
            return WindowInsets.Type.statusBars();
        }

        /** systemBars. */
        public static int h() {
            return WindowInsets.Type.systemBars();
        }

        /** displayCutout. */
        public static int b() {
            return WindowInsets.Type.displayCutout();
        }

        /** ime. */
        public static int c() {
            return WindowInsets.Type.ime();
        }
    }
}
