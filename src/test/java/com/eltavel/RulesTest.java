/*
 * Asserts three rules: a module or function that does not exist answers an empty string, zero,
 * false or null instead of throwing; ClassUtils.invoke with a Class as target reaches the static
 * getInstance but not checkVersion, and logs the miss under BCore; and a pay result sent while
 * MainActivity is paused is not logged until the activity resumes.
 */
package com.eltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvano.bcore.utils.ClassUtils;
import com.mellerel.forxiaomi.XiaomiMellerelImpl;
import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.openapi.MelleRel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The rules that module calls and the platform's callbacks rest on. */
public class RulesTest extends AppTestBase {

    @Test
    public void missingModulesAndFunctionsAnswerEmptyZeroOrFalse() {
        started();
        assertEquals("", MelleRel.invokeString("nosuch", "getValue", null));
        assertEquals(0, MelleRel.invokeInt("tools", "nosuch", null));
        assertFalse(MelleRel.invokeBool("platform", "nosuch", null));
        assertNull(ClassUtils.invoke(null, "platform", "openHomePage", null));
    }

    @Test
    public void aClassTargetReachesOnlyStaticMethods() {
        // getInstance is called statically on the line above, so reaching it through the class
        // must give back that same singleton.
        assertSame(XiaomiMellerelImpl.getInstance(),
                ClassUtils.invoke(XiaomiMellerelImpl.class, "platform", "getInstance", null));
        // Through a Class target checkVersion must be out of reach: the call answers null and
        // BCore logs it as a missing function.
        assertNull(ClassUtils.invoke(XiaomiMellerelImpl.class, "platform", "checkVersion", null));
        assertTrue(logged("BCore", "platform has no function checkVersion"));
    }

    @Test
    public void platformCallbacksWaitWhileTheActivityIsPaused() throws InterruptedException {
        // setup() runs create, start and resume, so the pause below leaves the activity paused but
        // not destroyed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause();
        CallBackListenerManager.getInstance().callPayResult("declined", -10204);
        // Each round idles the main looper for 200 ms and sleeps 100 ms of real time, 1 s and 0.5
        // s over five rounds, so the result would have been logged by now if pausing did not hold
        // it back.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        assertFalse(logged("GameReultHandler", "pay failed: -10204"));
        controller.resume();
        // After resume the held result must arrive, with the message "declined" after the code.
        waitFor(() -> logged("GameReultHandler", "pay failed: -10204, declined"));
    }
}
