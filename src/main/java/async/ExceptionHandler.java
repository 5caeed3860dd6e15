package async;

import context.OptionsBar;

/**
 * Handles an exception thrown inside the given context.
 */
public interface ExceptionHandler {
    void handleException(OptionsBar context, Throwable exception) throws Exception;
}
