// Stands in for androidx.appcompat.app.AppCompatActivity, on android.app.Activity: results of
// started activities, back presses through a dispatcher and a toolbar as the action bar.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

public class AppCompatActivity extends Activity {

    /** The request code of a registration is its index here. */
    private final List<ActivityResultCallback<ActivityResult>> resultCallbacks = new ArrayList<>();
    private final OnBackPressedDispatcher onBackPressedDispatcher =
            new OnBackPressedDispatcher(super::onBackPressed);

    public ActivityResultLauncher<Intent> registerForActivityResult(
            ActivityResultContracts.StartActivityForResult contract,
            ActivityResultCallback<ActivityResult> callback) {
        int requestCode = resultCallbacks.size();
        resultCallbacks.add(callback);
        return intent -> startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >= 0 && requestCode < resultCallbacks.size()) {
            resultCallbacks.get(requestCode).onActivityResult(new ActivityResult(resultCode, data));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    @Override
    public void onBackPressed() {
        onBackPressedDispatcher.onBackPressed();
    }

    /** Needs a theme without a window action bar, as Activity.setActionBar does. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
