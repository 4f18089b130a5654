// Stands in for androidx.activity.result.ActivityResultLauncher: starts what was registered with
// registerForActivityResult.
package androidx.activity.result;

public interface ActivityResultLauncher<I> {

    /** Throws ActivityNotFoundException when nothing handles the input. */
    void launch(I input);
}
