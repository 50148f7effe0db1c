/*
 * Holds the byte arrays read by the licence check, URL building and the settings key. The fields
 * are public, static and mutable, so tests assign them directly and every reader sees the new
 * value at once.
 */
package app.licensing;

/**
 * Hidden configuration data of the licence check and the store. Its values are not part of the
 * source, so every array is empty here and every check that reads them fails.
 */
public abstract class EncodedConstants {
    public static byte[] encodedData2 = {};
    public static byte[] encodedData5 = {};
    public static byte[] encodedData6 = {};
    public static byte[] encodedData8 = {};
    public static byte[] urlPathData = {};
    public static byte[] packageNameData = {};
    public static byte[] preferenceSuffix = {};
    public static byte[] packageName = {};
    public static byte[] fallbackAdvertId = {};
    public static byte[] updateUrlData = {};
}
