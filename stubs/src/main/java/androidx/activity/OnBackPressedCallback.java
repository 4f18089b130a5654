// Stands in for androidx.activity.OnBackPressedCallback: a back-press handler that
// OnBackPressedDispatcher calls while it is enabled.
package androidx.activity;

public abstract class OnBackPressedCallback {

    final boolean enabled;

    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void handleOnBackPressed();
}
