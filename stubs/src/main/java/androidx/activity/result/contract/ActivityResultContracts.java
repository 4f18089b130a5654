// Stands in for androidx.activity.result.contract.ActivityResultContracts: only the contract the
// code uses, starting an Intent for an ActivityResult.
package androidx.activity.result.contract;

public final class ActivityResultContracts {

    private ActivityResultContracts() {
    }

    /** Marks a registration that starts an Intent with startActivityForResult. */
    public static final class StartActivityForResult {
    }
}
