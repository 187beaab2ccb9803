// Stand-in for the maker's gelato library: argument checks; every failure is an IllegalArgumentException.
package com.vivisimo.gelato.utils;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;

public final class Preconditions {

    private Preconditions() {
    }

    public static void checkArgumentNotNull(Object argument, String name) {
        if (argument == null) {
            throw new IllegalArgumentException("Argument [" + name + "] must not be null.");
        }
    }

    public static void checkArgumentNotBlank(String argument, String name) {
        if (StringUtils.isBlank(argument)) {
            throw new IllegalArgumentException("Argument [" + name + "] must not be blank.");
        }
    }

    public static void checkArgumentIsAtLeast(long argument, long minimum, String name) {
        if (argument < minimum) {
            throw new IllegalArgumentException("Argument [" + name + "] must be at least " + minimum
                    + " but was " + argument + ".");
        }
    }

    public static void checkArgumentIsAtLeast(double argument, double minimum, String name) {
        if (argument < minimum) {
            throw new IllegalArgumentException("Argument [" + name + "] must be at least " + minimum
                    + " but was " + argument + ".");
        }
    }

    public static void checkArgumentNotEmpty(Collection<?> argument, String name) {
        if (argument == null || argument.isEmpty()) {
            throw new IllegalArgumentException("Argument [" + name + "] must not be empty.");
        }
    }

    public static void checkArrayArgumentNotEmpty(Object[] argument, String name) {
        if (argument == null || argument.length == 0) {
            throw new IllegalArgumentException("Argument [" + name + "] must not be empty.");
        }
    }
}
