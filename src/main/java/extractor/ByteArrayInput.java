/*
 * Serves peeks from an in-memory array. peekFully first moves the peek position on and only then
 * copies the bytes it just passed over, so a peek that would run past the end throws before
 * anything is copied.
 */
package extractor;

import java.io.EOFException;

/** A {@link PeekableInput} over a byte array, peeking from its start. */
public final class ByteArrayInput implements PeekableInput {

    private final byte[] data;
    private int peekPosition;

    public ByteArrayInput(byte[] data) {
        this.data = data;
    }

    @Override
    public long getLength() {
        return data.length;
    }

    @Override
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws EOFException {
        // The false return happens only at exactly the end of the data; a partial remainder still
        // throws EOFException from advancePeekPosition.
        if (allowEndOfInput && peekPosition == data.length) {
            return false;
        }
        advancePeekPosition(length);
        System.arraycopy(data, peekPosition - length, target, offset, length);
        return true;
    }

    @Override
    public void peekFully(byte[] target, int offset, int length) throws EOFException {
        peekFully(target, offset, length, false);
    }

    @Override
    public long getPeekPosition() {
        return peekPosition;
    }

    @Override
    public void advancePeekPosition(int length) throws EOFException {
        // Comparing against the bytes left, rather than adding length to the position, cannot
        // overflow: with 10 bytes at position 8, a length of 3 exceeds the 2 left and throws.
        if (length > data.length - peekPosition) {
            throw new EOFException();
        }
        peekPosition += length;
    }
}
