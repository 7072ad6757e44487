/*
 * Test helper that runs a step while collecting, in a string, what the main logger writes at debug
 * level. It attaches a temporary writer appender and lowers the level, and it undoes both even
 * when the step throws.
 */
package com.nimbusds.openid.connect.provider.spi.impl.common;

import java.io.StringWriter;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.junit.function.ThrowingRunnable;

/** Captures what {@link Loggers#MAIN} writes at debug level while a step runs. */
public final class DebugLog {

    public static String capture(final ThrowingRunnable step) throws Throwable {
        StringWriter log = new StringWriter();
        Logger logger = (Logger) Loggers.MAIN;
        // The appender writes into the StringWriter above, so the returned text holds only what
        // was logged during this call.
        Appender appender = WriterAppender.createAppender(null, null, log, "debug-capture", false, true);
        appender.start();
        // The current level is saved so that the finally block can restore it and later tests keep
        // their normal verbosity.
        Level level = logger.getLevel();
        logger.addAppender(appender);
        logger.setLevel(Level.DEBUG);
        try {
            step.run();
        } finally {
            // Removing the appender before stopping it means no further event can reach an
            // appender that is already stopped.
            logger.removeAppender(appender);
            logger.setLevel(level);
            appender.stop();
        }
        return log.toString();
    }
}
