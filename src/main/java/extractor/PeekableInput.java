package extractor;

import java.io.IOException;

/**
 * An input that can be read ahead ("peeked") without consuming it. Peeks move only the peek
 * position.
 */
public interface PeekableInput {

    /** Returns the input's length in bytes, or -1 if it is unknown. */
    long getLength();

    /**
     * Peeks {@code length} bytes into {@code target} from {@code offset}.
     *
     * @return false if {@code allowEndOfInput} is set and the input ended before the first byte.
     * @throws java.io.EOFException If the input ends before {@code length} bytes were peeked
     *     (and not at the first byte with {@code allowEndOfInput}).
     */
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException;

    /**
     * Peeks {@code length} bytes into {@code target} from {@code offset}.
     *
     * @throws java.io.EOFException If the input ends before {@code length} bytes were peeked.
     */
    void peekFully(byte[] target, int offset, int length) throws IOException;

    /** Returns the position of the next byte to peek. */
    long getPeekPosition();

    /**
     * Moves the peek position on by {@code length} bytes.
     *
     * @throws java.io.EOFException If that runs past the end of the input.
     */
    void advancePeekPosition(int length) throws IOException;
}
