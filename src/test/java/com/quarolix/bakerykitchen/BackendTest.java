package com.quarolix.bakerykitchen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ShopBackend;

/** Starts the backend stand-in from its seed data for each test, with user 7 logged in. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    ShopBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = ShopBackend.start(Paths.get("stubs"));
        login("7");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    static void login(String id) {
        RuntimeEnvironment.getApplication().getSharedPreferences("login_id", Context.MODE_PRIVATE)
                .edit().putString("login_id", id).commit();
    }

    /** Runs the main looper, where Volley delivers, until the condition holds (ten seconds at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits until the activity starts another one, and returns that intent. */
    static Intent started(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String snackbar(Activity activity) {
        TextView view = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }
}
