/*
 * Declares no methods, so it serves only as a type.
 */
package core;

public interface CipherSpec {
}
