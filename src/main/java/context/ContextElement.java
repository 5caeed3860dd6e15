package context;

/**
 * An element of a context, filed under its key.
 */
public abstract class ContextElement {
    public final Object key;

    protected ContextElement(Object key) {
        this.key = key;
    }
}
