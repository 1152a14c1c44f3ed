/*
 * Base class for Robolectric tests that start the app from ActivityStart. Before each test,
 * freshApp nulls the singleton fields of MyLab, BillingHelper and Picasso and empties
 * FileProvider's path cache, so nothing built for one test's application carries into the next.
 * The helpers then drive the UI. open clicks a view and builds the activity that the click
 * requested. row scrolls a RecyclerView and lays it out so the holder exists. idle runs queued
 * main-looper work, which dialogs and deferred updates need before a test can find them.
 */
package com.fensalix.augury;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * Starts the app at ActivityStart, as a user does, with the singletons of an earlier test gone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ActivityStart start;

    @Before
    public void freshApp() throws Exception {
        // Each static field declared with its own class's type is nulled through reflection, so
        // the next get call builds a new instance; setAccessible lets this reach private fields.
        for (Class<?> type : new Class<?>[]{MyLab.class, BillingHelper.class, Picasso.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // FileProvider keeps the paths of the first test's files folder for the process.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    ActivityStart startApp() {
        // setup takes the activity through creation to a resumed, visible state, so its views and
        // listeners are ready when this returns.
        start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        return start;
    }

    /** The test's own purchase of the full version through the billing stand-in. */
    void buyFullVersion() {
        // Marks the product id from R.string.fullId as owned, and idle runs whatever that posts to
        // the main looper before the test goes on.
        BillingClient.ownForTest(start.getString(R.string.fullId));
        idle();
    }

    <T extends Activity> T open(Activity from, int viewId) {
        return open(from, from.findViewById(viewId));
    }

    /** Clicks the view and starts the activity that the click asked for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, View view) {
        view.performClick();
        // This pops the first started intent that has not been read yet; if the click started
        // nothing, it is null and intent.getComponent() fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The activity class is looked up by the name in the intent's component and built with
            // that same intent, so the extras of the click reach it.
            return (T) Robolectric.buildActivity(
                    (Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception so that callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** The row at this adapter position, laid out however far down the list it is. */
    static View row(RecyclerView list, int position) {
        // scrollToPosition only asks for a layout, and layOut runs that layout at once, so
        // findViewHolderForAdapterPosition can find a holder for a row that was off screen.
        list.scrollToPosition(position);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void layOut(View view) {
        // A fixed exact size of 1000 by 1000 pixels gives the view room to lay out its children,
        // whatever the window size is.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
    }

    static DialogCustom dialog(FragmentActivity activity) {
        // Showing a dialog fragment commits a transaction that runs on the main looper, so idle
        // runs first. The lookup returns null when no fragment is tagged "dialog", and the
        // card-of-day test relies on that.
        idle();
        return (DialogCustom) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    static View dialogView(FragmentActivity activity, int viewId) {
        return dialog(activity).getDialog().findViewById(viewId);
    }

    static String toast() {
        // Only the latest toast is read, through the text view R.id.toasterText in its custom
        // layout.
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toasterText)).getText().toString();
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    static void idle() {
        // idle runs the tasks that are already due, while idleFor also moves the clock forward so
        // that delayed posts within that time run too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
