/*
 * Names the activity lifecycle callbacks that BaseActivity publishes as events.
 */
package lifecycle;

public enum LifecycleEvent {
    onCreate,
    onAttachedToWindow,
    onRestart,
    onStart,
    onResume,
    onPause,
    onDetachedFromWindow,
    onStop,
    onDestroy
}
