/*
 * Checks CrashHandler's handling of an uncaught exception. It writes one log file under
 * files/crash, named by date and time, holding the exception, its cause and device info. It then
 * passes the same throwable on to the earlier default handler. The test installs a recording
 * default handler and restores the real one in finally.
 */
package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashIsLoggedToAFileThenHandedToThePreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // Installed before the CrashHandler is built, so whichever default handler it treats as
        // the previous one is this recorder.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            Context context = RuntimeEnvironment.getApplication();
            CrashHandler handler = new CrashHandler(context);
            Exception crash = new IllegalStateException("boom", new ArithmeticException("root cause"));
            handler.uncaughtException(Thread.currentThread(), crash);

            File[] logs = new File(context.getFilesDir(), "crash").listFiles();
            assertEquals(1, logs.length);
            // The name must be eight digits, an underscore, six digits, then .log.
            assertTrue(logs[0].getName().matches("\\d{8}_\\d{6}\\.log"));
            String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
            assertTrue(log.contains("IllegalStateException: boom"));
            // Finding the cause's message shows that the whole cause chain is written, not just
            // the top exception.
            assertTrue(log.contains("ArithmeticException: root cause"));
            assertTrue(log.contains("Ext info: \nDevice: "));
            // Comparing with List.of(crash) checks for exactly one hand-off, and that it passed
            // the same exception object.
            assertEquals(List.of(crash), handedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
