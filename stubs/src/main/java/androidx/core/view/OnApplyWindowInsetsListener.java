// Stands in for androidx.core.view.OnApplyWindowInsetsListener: View.OnApplyWindowInsetsListener
// with WindowInsetsCompat.
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {

    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
