package context;

/**
 * The context an exception is handled in.
 */
public interface OptionsBar {
}
