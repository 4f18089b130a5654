// Stands in for androidx.appcompat.app.AlertDialog, over android.app.AlertDialog, with the
// one-letter Builder names the code calls.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

public final class AlertDialog {

    private final android.app.AlertDialog dialog;

    private AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    /** Null until the dialog has been shown. */
    public Button getButton(int whichButton) {
        return dialog.getButton(whichButton);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public static final class Builder {

        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        /** setTitle. */
        public Builder k(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** setMessage. */
        public Builder f(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** setPositiveButton. */
        public Builder i(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** setNegativeButton. */
        public Builder g(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** create: builds the dialog without showing it. */
        public AlertDialog a() {
            return new AlertDialog(builder.create());
        }
    }
}
