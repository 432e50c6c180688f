/*
 * A final, concrete NamedComponentBase that only passes its name to the base constructor.
 */
package o;

public final class NamedComponent extends NamedComponentBase {
    public NamedComponent(String name) {
        super(name);
    }
}
