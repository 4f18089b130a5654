/*
 * Activity base class that forwards each lifecycle callback as a LifecycleEvent to a per-instance
 * event bus. It also offers inset handling on API 35 (Android 15) and newer. On the setup
 * callbacks (create, attach, restart, start, resume) the event is published after the superclass
 * runs; on the teardown callbacks (pause, stop, detach, destroy) it is published before. onDestroy
 * also cancels the subclass's Cancellable when one is returned. Errors while registering inset
 * listeners are logged and reported as an analytics event instead of being thrown.
 */
package lifecycle;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;

import java.util.HashMap;
import java.util.concurrent.Executors;

import logging.CFLogger;
import tasks.Cancellable;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Subclasses reach the bus through this field; it is set once, in the constructor.
     */
    protected LifecycleEventBus eventBus;

    private View statusBarSpacer;

    public BaseActivity() {
        // Each activity instance creates its own single-thread executor for its bus.
        eventBus = new LifecycleEventBus(Executors.newSingleThreadExecutor());
    }

    /**
     * Pads the view by the combined system-bar, display-cutout and keyboard insets, so content
     * clears all three. The insets are returned unchanged so they still reach the children.
     */
    private static WindowInsetsCompat applyInsetsPadding(View v, WindowInsetsCompat windowInsets) {
        var insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() |
                WindowInsetsCompat.Type.displayCutout() |
                WindowInsetsCompat.Type.ime());
        v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        return windowInsets;
    }

    /**
     * Sizes a colored spacer to the status bar's top inset; for example, a 24-pixel top inset
     * gives a 24-pixel tall spacer.
     */
    private WindowInsetsCompat addStatusBarSpacer(View v, int color, View listenerView, WindowInsetsCompat windowInsets) {
        int statusBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;

        // The spacer is added once; later dispatches resize it.
        if (v instanceof ViewGroup group && statusBarSpacer == null) {
            // The spacer is appended as the view group's last child, at full width.
            statusBarSpacer = new View(this);
            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            statusBarHeight
                    );
            group.addView(statusBarSpacer, layoutParams);
        }

        statusBarSpacer.setBackgroundColor(color);
        // The existing layout params are edited in place, so requestLayout is needed for the new
        // height to take effect.
        statusBarSpacer.getLayoutParams().height = statusBarHeight;
        statusBarSpacer.requestLayout();

        return windowInsets;
    }

    /**
     * Has effect only on API 35 and newer. It pads the content view whenever insets are
     * dispatched; on older versions nothing is registered.
     */
    public void applyEdgeToEdgeInsets() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                View rootView = findViewById(android.R.id.content);
                ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                    return applyInsetsPadding(v, insets);
                });
            } catch (Exception ex) {
                CFLogger.getInstance().error("CFBaseActivity", ex.getMessage());
                HashMap<String, String> valueMap = new HashMap<>();
                valueMap.put("exception_message", ex.getMessage());
                AnalyticsUtil.addEvent(UserEvents.CF_EDGE_TO_EDGE_UI_RENDER_ERROR, valueMap);
            }
        }
    }

    /**
     * On API 35 and newer the color is drawn by a spacer view that the decor view's inset listener
     * adds; below that level the window's own status bar color is set directly.
     */
    public void applyStatusBarColor(Window window, int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                View rootView = window.getDecorView();
                ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                    // The decor view captured here is both the view being listened to and the view
                    // that receives the spacer.
                    return addStatusBarSpacer(rootView, statusBarColor, v, insets);
                });
            } catch (Exception ex) {
                CFLogger.getInstance().error("CFBaseActivity", ex.getMessage());
                HashMap<String, String> valueMap = new HashMap<>();
                valueMap.put("exception_message", ex.getMessage());
                AnalyticsUtil.addEvent(UserEvents.CF_EDGE_TO_EDGE_UI_RENDER_ERROR, valueMap);
            }
        } else {
            window.setStatusBarColor(statusBarColor);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventBus.publishEvent(LifecycleEvent.onAttachedToWindow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus.publishEvent(LifecycleEvent.onCreate);
    }

    @Override
    protected void onDestroy() {
        eventBus.publishEvent(LifecycleEvent.onDestroy);
        // getCancellable may return null, in which case nothing is cancelled.
        if (getCancellable() != null) {
            getCancellable().cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        eventBus.publishEvent(LifecycleEvent.onDetachedFromWindow);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onPause() {
        eventBus.publishEvent(LifecycleEvent.onPause);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        eventBus.publishEvent(LifecycleEvent.onRestart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventBus.publishEvent(LifecycleEvent.onResume);
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventBus.publishEvent(LifecycleEvent.onStart);
    }

    @Override
    protected void onStop() {
        eventBus.publishEvent(LifecycleEvent.onStop);
        super.onStop();
    }

    /**
     * Returns the work to cancel when the activity is destroyed, or null if there is none.
     */
    protected abstract Cancellable getCancellable();
}
