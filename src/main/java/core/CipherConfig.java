/*
 * Declares no methods; implementing it only adds this type.
 */
package core;

public interface CipherConfig {
}
