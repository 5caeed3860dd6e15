package textutil;

public final class StringBuilderHelper {
    /**
     * Appends the number and the closing character, then returns the whole text.
     */
    public static String appendAndBuild(StringBuilder builder, int value, char end) {
        return builder.append(value).append(end).toString();
    }
}
