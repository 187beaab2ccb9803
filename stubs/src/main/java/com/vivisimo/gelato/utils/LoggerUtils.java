// Stand-in for the maker's gelato library: slf4j loggers.
package com.vivisimo.gelato.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoggerUtils {

    private LoggerUtils() {
    }

    public static Logger getLogger(Class<?> clazz) {
        return LoggerFactory.getLogger(clazz);
    }

    public static void logException(Logger logger, String message, Throwable t) {
        logger.error(message + t, t);
    }
}
