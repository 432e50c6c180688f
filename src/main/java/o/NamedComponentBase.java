/*
 * A base class whose public name is fixed once it is constructed.
 */
package o;

public class NamedComponentBase {
    public final String name;

    public NamedComponentBase(String name) {
        this.name = name;
    }
}
