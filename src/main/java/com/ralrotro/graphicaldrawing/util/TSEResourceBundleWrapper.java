/*
 * Wraps a java.util.ResourceBundle so that failed lookups are logged and answered with null
 * instead of being thrown. Each factory and accessor catches the failure, prints the exception
 * class and the bundle name or key through TSSystem.println, and returns null. A factory returns a
 * wrapper even when loading failed; that wrapper holds a null bundle, so every later lookup on it
 * fails, is logged and yields null. getString handles a trailing colon, and getStringSafely builds
 * readable text from the key, so label callers get text even for missing entries.
 */
package com.ralrotro.graphicaldrawing.util;

import com.ralrotro.util.TSSystem;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

public class TSEResourceBundleWrapper {

    /**
     * Null when loading failed. The accessors then rely on their catch blocks to turn the
     * resulting NullPointerException into a logged null result.
     */
    ResourceBundle bundle = null;
    /**
     * Used only in the log messages of the accessors.
     */
    String bundleName;
    // static instance
    static TSEResourceBundleWrapper systemLabelBundle = null;

    //------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------
    private TSEResourceBundleWrapper(ResourceBundle bundle, String bundleName) {
        this.bundle = bundle;
        this.bundleName = bundleName;
    }//end constructor(ResourceBundle, String)

    //------------------------------------------------------------------------
    // Access methods
    //------------------------------------------------------------------------

    /**
     * Returns the bundle containing localized standard system labels.
     *
     * @return a bundle containing the system labels.
     */
    public static TSEResourceBundleWrapper getSystemLabelBundle() {
        // Built on the first call and cached. The bundle path and locale are read from
        // TSELocalization only at that point, so a later locale change does not reach this cached
        // wrapper.
        if (systemLabelBundle == null) {
            systemLabelBundle =
                    getBundle(
                            TSELocalization.getBundlePath() + "LabelBundle",
                            TSELocalization.getLocale());
        }
        return systemLabelBundle;
    }

    /**
     * Gets a resource bundle using the specified base name.
     *
     * @param baseName the base name of the resource bundle, a fully
     * qualified class name
     * @return a resource bundle for the given base name
     */
    public static TSEResourceBundleWrapper getBundle(String baseName) {
        ResourceBundle bundle = null;
        try {
            // A missing bundle raises MissingResourceException, which is handled by the catch
            // below.
            bundle = ResourceBundle.getBundle(baseName);
        } catch (Exception e) {
            TSSystem.println("ResourceBundle.getBundle() failed:",
                    2);
            TSSystem.println("\texception = '"
                    + e.getClass().getName()
                    + "',",
                    2);
            TSSystem.println("\tbaseName = '"
                    + baseName
                    + "'.",
                    2);
        }//end try-catch block
        // Returned even when loading failed, with a null bundle, so callers always get a non-null
        // wrapper.
        return new TSEResourceBundleWrapper(bundle, baseName);
    }//end getBundle(String)

    public static TSEResourceBundleWrapper getBundle(String baseName,
            Locale locale) {
        ResourceBundle bundle = null;
        try {
            // Unlike the one-argument overload, this catch takes any Throwable, so errors as well
            // as exceptions are logged rather than passed up.
            bundle = ResourceBundle.getBundle(baseName, locale);
        } catch (Throwable e) {
            TSSystem.println("ResourceBundle.getBundle() failed:",
                    2);
            TSSystem.println("\texception = '"
                    + e.getClass().getName()
                    + "',",
                    2);
            TSSystem.println("\tbaseName = '"
                    + baseName
                    + "',",
                    2);
            TSSystem.println("\tlocale = '"
                    + locale
                    + "'.",
                    2);
        }//end try-catch block
        return new TSEResourceBundleWrapper(bundle, baseName);
    }//end getBundle(String baseName, Locale locale)

    public Enumeration getKeys() {
        Enumeration enumeration = null;
        try {
            // With a null bundle this throws NullPointerException, which is caught below, and null
            // is returned.
            enumeration = bundle.getKeys();
        } catch (Exception e) {
            TSSystem.println("ResourceBundle.getKeys() failed:",
                    2);
            TSSystem.println("\texception = '"
                    + e.getClass().getName()
                    + "',",
                    2);
            TSSystem.println("\tbundle name = '"
                    + bundleName
                    + "'.",
                    2);
        }//end try-catch block
        return enumeration;
    }//end getKeys()

    public Object getObject(String key) {
        Object value = null;
        try {
            value = bundle.getObject(key);
        } catch (Exception e) {
            TSSystem.println("ResourceBundle.getObject() failed:",
                    2);
            TSSystem.println("\texception = '"
                    + e.getClass().getName()
                    + "',",
                    2);
            TSSystem.println("\tbundle name = '"
                    + bundleName
                    + "',",
                    2);
            TSSystem.println("\tkey = '"
                    + key
                    + "'.",
                    2);

        }//end try-catch
        return value;
    }//end getObject(String)

    /**
     * The result is never worse than the key itself. A missing "Zoom_In" returns "Zoom In", and
     * for "Zoom_In:" the colon survives as "Zoom In:". A null key returns null.
     */
    public String getStringSafely(String key) {
        String string = getString(key);
        if (string == null && key != null) {
            string = key.replace('_', ' ');
        }
        return string;
    }//end getStringSafely

    public String getString(String key) {
        String value = null;
        boolean hasColon = false;
        // A key with a trailing colon is looked up without it, and the colon is added back to the
        // result. For example, "Name:" reads the entry "Name" and, if that entry holds "Nom",
        // returns "Nom:".
        if(key != null && key.endsWith(":")){
            key = key.substring(0, key.length()-1);
            hasColon = true;
        }
        try {
            // A missing key throws MissingResourceException and a null key throws
            // NullPointerException. Both leave value null, so the colon is appended only when the
            // lookup succeeds.
            value = bundle.getString(key);
            if(hasColon){
                value = value + ":";
            }
        } catch (Exception e) {
            TSSystem.println("ResourceBundle.getString() failed:",
                    2);
            TSSystem.println("\texception = '"
                    + e.getClass().getName()
                    + "',",
                    2);
            TSSystem.println("\tbundle name = '"
                    + bundleName
                    + "',",
                    2);
            TSSystem.println("\tkey = '"
                    + key
                    + "'.",
                    2);
        }//end try-catch
        return value;
    }//end getString(String)

    public String[] getStringArray(String key) {
        String[] values = null;
        try {
            // Also fails, with ClassCastException, when the entry exists but is not a String
            // array; null is then returned.
            values = bundle.getStringArray(key);
        } catch (Exception e) {
            TSSystem.println("ResourceBundle.getStringArray()" +
                    "failed:",
                    2);
            TSSystem.println("\texception = '"
                    + e.getClass().getName()
                    + "',",
                    2);
            TSSystem.println("\tbundle name = '"
                    + bundleName
                    + "',",
                    2);
            TSSystem.println("\tkey = '"
                    + key
                    + "'.",
                    2);
        }//end try-catch
        return values;
    }//end getStringArray(String)


}//end TSEResourceBundleWrapper
