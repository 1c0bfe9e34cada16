/*
 * Holds shared string constants: a key named code and identifiers for the Android, iOS and Windows
 * source apps.
 */
package us.cyvinia.dpd.utils;

public class Constants {

    public static final String CODE = "code";

    public static final String SOURCE_APP_ANDROID = "android";
    public static final String SOURCE_APP_IOS = "ios";
    public static final String SOURCE_APP_WINDOWS = "windows";
}
