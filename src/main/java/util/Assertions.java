package util;

/** Argument checks. */
public final class Assertions {

    private Assertions() {
    }

    /** Throws {@link IllegalArgumentException} if {@code expression} is false. */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
