// Stands in for androidx.appcompat.app.ActionBar, over android.app.ActionBar, with the
// one-letter names the code calls.
package androidx.appcompat.app;

public final class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** setDisplayHomeAsUpEnabled. */
    public void s(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setTitle. */
    public void u(CharSequence title) {
        actionBar.setTitle(title);
    }
}
