/*
 * Declares no methods and works only as a type tag.
 */
package o;

public interface DebuggingSupport {
}
