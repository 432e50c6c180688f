/*
 * Exposes the build version as one public compile-time string constant.
 */
package o;

public class BuildInfo {
    public static final String VERSION = "9.3.5-acme";
}
