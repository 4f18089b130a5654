/*
 * Tests BaseActivity. Every lifecycle callback, including attach to and detach from the window, is
 * published through the activity's LifecycleEventBus on the bus executor, with transformEvent
 * seeing each event before the observers do. Destroy cancels the activity's Cancellable when one
 * is set. The activity's inset helpers pad the content view and keep one coloured spacer under the
 * status bar.
 */
package lifecycle;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tasks.Cancellable;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
        /**
         * Static because Robolectric constructs the activity itself; the test sets the value
         * before building the activity.
         */
        static Cancellable cancellable;
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final List<String> seen = new CopyOnWriteArrayList<>();

        public Screen() {
            // The bus is replaced in the constructor, before any callback runs. Its transformEvent
            // records "~" plus the event name, so the log shows each event passing the transform
            // before the observer added below receives it.
            eventBus = new LifecycleEventBus(executor) {
                @Override
                public LifecycleEvent transformEvent(LifecycleEvent event) {
                    seen.add("~" + event);
                    return event;
                }
            };
            eventBus.addObserver(e -> seen.add(e.toString()));
        }

        @Override
        protected Cancellable getCancellable() {
            return cancellable;
        }
    }

    @Test
    public void publishesEachCallbackInOrderAndCancelsOnDestroy() throws Exception {
        int[] cancels = {0};
        Screen.cancellable = () -> cancels[0]++;
        Screen screen = Robolectric.buildActivity(Screen.class).setup()
                .pause().stop().restart().resume().pause().stop().destroy().get();
        // An empty task on the single-threaded executor finishes only after every earlier event
        // has been delivered.
        screen.executor.submit(() -> { }).get();
        StringBuilder expected = new StringBuilder();
        // Each event is expected twice: first the "~" entry from transformEvent, then the
        // observer's entry. Window attach follows onResume, and window detach follows onDestroy.
        for (String e : ("onCreate onStart onResume onAttachedToWindow onPause onStop onRestart "
                + "onStart onResume onPause onStop onDestroy onDetachedFromWindow").split(" ")) {
            expected.append("~").append(e).append(", ").append(e).append(", ");
        }
        // The substring drops the trailing ", " before the list brackets are added.
        assertEquals("[" + expected.substring(0, expected.length() - 2) + "]", screen.seen.toString());
        assertEquals(1, cancels[0]);

        // With no Cancellable set, destroy must still complete without failing.
        Screen.cancellable = null;
        Robolectric.buildActivity(Screen.class).setup().destroy();
    }

    @Test
    public void insetsPadTheContentAndColourTheStatusBar() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.applyEdgeToEdgeInsets();
        screen.applyStatusBarColor(screen.getWindow(), Color.RED);
        // System bars inset by 1, 2, 3 and 4 plus a keyboard inset of 9 at the bottom give content
        // padding of 1, 2, 3 and 9, so the bottom takes the keyboard's 9 instead of the bar's 4.
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(1, 2, 3, 4))
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 9)).build();
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        decor.dispatchApplyWindowInsets(insets);
        View content = screen.findViewById(android.R.id.content);
        content.dispatchApplyWindowInsets(insets);

        assertEquals(List.of(1, 2, 3, 9), List.of(content.getPaddingLeft(), content.getPaddingTop(),
                content.getPaddingRight(), content.getPaddingBottom()));
        // Dispatching a second set of insets does not add another child; the existing last child
        // is reused as the spacer, and its height follows the new top inset of 5.
        int children = decor.getChildCount();
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 5, 0, 0)).build());
        assertEquals(children, decor.getChildCount());
        View spacer = decor.getChildAt(children - 1);
        assertEquals(5, spacer.getLayoutParams().height);
        assertEquals(Color.RED, ((ColorDrawable) spacer.getBackground()).getColor());
    }
}
