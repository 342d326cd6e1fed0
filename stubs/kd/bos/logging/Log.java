/*
 * Stand-in for the host platform's log, which this project cannot have: hands on to slf4j,
 * with its {} placeholders.
 */
package kd.bos.logging;

import org.slf4j.Logger;

public final class Log {

    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    public void info(String format, Object... arguments) {
        logger.info(format, arguments);
    }

    public boolean isWarnEnabled() {
        return logger.isWarnEnabled();
    }

    public void warn(Throwable throwable) {
        logger.warn(String.valueOf(throwable), throwable);
    }
}
