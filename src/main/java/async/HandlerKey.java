package async;

/**
 * The key under which an ExceptionHandler is filed in a context.
 */
public final class HandlerKey {
    public static final HandlerKey INSTANCE = new HandlerKey();

    private HandlerKey() {
    }
}
