/*
 * Checks that an exception escaping a background thread is written to crash.log in the app's files
 * directory. The entry must carry the thread's name, the exception class and its message.
 */
package com.elmezo.flashservice;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/** The catcher the application installs at start writes an uncaught exception to the crash log. */
public class CatchCrashTest extends ServerTest {

    @Test
    public void uncaughtExceptionIsLogged() throws Exception {
        // The exception is thrown on its own thread so that it reaches the uncaught-exception
        // handler rather than failing the test.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("订单数据异常");
        }, "worker");
        worker.start();
        // Join returns only once the dying thread has finished, so the log can be read at once.
        worker.join();
        // The log is read as UTF-8 so the Chinese message compares equal.
        String log = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("worker") && log.contains("java.lang.IllegalStateException: 订单数据异常"));
    }
}
