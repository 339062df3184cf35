package com.ralrotro.util;

import java.util.HashSet;
import java.util.Set;

/**
 * System services shared by the library: debug output by level, Java version tests, null-safe
 * equality and the record of classes that are loaded by name.
 */
public class TSSystem {

    /**
     * Messages and exceptions whose level is above this one are not printed. It is read from the
     * system property <code>com.ralrotro.debugLevel</code>, and is 1 when that is not set.
     */
    static int debugLevel = Integer.getInteger("com.ralrotro.debugLevel", 1).intValue();

    /**
     * Class names, or package patterns ending in ".*", declared through useReflection.
     */
    static Set reflectionNames = new HashSet();

    /**
     * Prints the given message to the standard error stream if its level is not above the debug
     * level.
     *
     * @param message the message to print
     * @param level the level of the message; 1 is the most important
     */
    public static void println(String message, int level) {
        if (level <= debugLevel) {
            System.err.println(message);
        }
    }

    /**
     * Prints the stack trace of the given exception at level 1.
     *
     * @param exception the exception to report
     */
    public static void printException(Exception exception) {
        printException(exception, 1);
    }

    /**
     * Prints the stack trace of the given exception if the level is not above the debug level.
     *
     * @param exception the exception to report
     * @param level the level of the report
     */
    public static void printException(Exception exception, int level) {
        if (level <= debugLevel) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns the shared Boolean object for the given value.
     *
     * @param value the value to box
     * @return Boolean.TRUE or Boolean.FALSE
     */
    public static Boolean valueOf(boolean value) {
        return value ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Compares two objects that may be null. Two nulls are equal.
     *
     * @param first the first object
     * @param second the second object
     * @return true if both are null or the first equals the second
     */
    public static boolean equals(Object first, Object second) {
        return (first == null) ? (second == null) : first.equals(second);
    }

    /**
     * Returns true when the library runs inside a browser's Java plug-in, which sets the system
     * property <code>javaplugin.version</code>.
     *
     * @return true when running as an applet
     */
    public static boolean isApplet() {
        return System.getProperty("javaplugin.version") != null;
    }

    /**
     * Returns true on a Java 1.3 virtual machine.
     */
    public static boolean isJVM13() {
        return getJavaVersion() == 3;
    }

    /**
     * Returns true on a Java 1.4 virtual machine.
     */
    public static boolean isJVM14() {
        return getJavaVersion() == 4;
    }

    /**
     * Returns true on Java 1.4 and every later version.
     */
    public static boolean isJVM14orAbove() {
        return getJavaVersion() >= 4;
    }

    /**
     * Returns the feature version of the running Java: 3 for 1.3, 8 for 1.8, 17 for 17.
     */
    static int getJavaVersion() {
        String version = System.getProperty("java.specification.version");

        if (version.startsWith("1.")) {
            version = version.substring(2);
        }

        return Integer.parseInt(version);
    }

    /**
     * Declares that the named class, or every class of a package given as "package.*", is loaded
     * by name.
     *
     * @param name the class name or package pattern
     */
    public static void useReflection(String name) {
        reflectionNames.add(name);
    }

    /**
     * Checks, before a class is loaded by name, that it was declared through useReflection, and
     * reports it at level 2 if it was not.
     *
     * @param className the fully qualified name of the class
     */
    public static void checkReflection(String className) {
        int dot = className.lastIndexOf('.');

        if (!reflectionNames.contains(className)
            && !reflectionNames.contains(className.substring(0, dot + 1) + "*")) {
            println("Class loaded by name without useReflection: " + className, 2);
        }
    }
}
