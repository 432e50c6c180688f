/*
 * Anything that can hand out its contents as bytes.
 */
package o;

public interface DataElement {
    byte[] getData();
}
