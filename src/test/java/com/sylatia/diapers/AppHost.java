/*
 * Test helpers shared by the test classes: they bind BleService, pump the main looper while
 * background work finishes, start whichever activity a screen launched, and reset the app's static
 * singletons. waitFor and startNext are usually paired: one waits until a screen has started
 * another, the other builds that screen.
 */
package com.sylatia.diapers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.sylatia.diapers.activity.BaseActivity;
import com.sylatia.diapers.customview.ProgressBox;
import com.sylatia.diapers.db.SqliteOperation;
import com.sylatia.diapers.service.BleService;
import com.sylatia.diapers.sp.SettingSP;
import com.sylatia.diapers.tools.ActivityManagerUtil;
import com.sylatia.diapers.tools.PlayerManager;
import com.sylatia.diapers.tools.PlistParser;
import com.sylatia.diapers.tools.ServiceApi;
import com.sylatia.diapers.tools.VibrateManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Android does for the app: binds BleService for whoever asks, waits for the
 * app's background work, and forgets the app's singletons between tests, as a new process would.
 */
public final class AppHost {

    public static BleService bindBleService() {
        BleService service = Robolectric.setupService(BleService.class);
        // Registers the service's binder for its component, so a bindService call the app makes
        // for BleService connects to this instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BleService.class), service.onBind(null));
        return service;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs everything posted to the main looper before each check, so results handed over
            // from background threads reach the UI.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // Short sleeps give background threads time between checks; once ten seconds pass
                // the test fails with timed out.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds and starts the activity that the given one started last. */
    public static Activity startNext(Activity from) throws Exception {
        // Removes the intent from the shadow's queue; if none was started, the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    public static void forgetSingletons() throws Exception {
        Object[][] fields = {{SqliteOperation.class, "instance"}, {SettingSP.class, "instance"},
                {PlistParser.class, "instance"}, {ServiceApi.class, "instance"}, {ActivityManagerUtil.class, "instance"},
                {PlayerManager.class, "playerManager"}, {VibrateManager.class, "vibrateManager"},
                {BaseActivity.class, "closeNoticeReceiver"}, {ProgressBox.class, "dialog"}};
        for (Object[] f : fields) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            // Each named field must be static, non-final and named exactly so; a renamed field
            // makes getDeclaredField throw and fails every test's cleanup.
            field.set(null, null);
        }
    }
}
