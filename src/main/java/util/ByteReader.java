package util;

/** Reads big-endian values from a byte array that can grow. */
public final class ByteReader {

    private byte[] data;
    private int position;
    private int limit;

    public ByteReader(int capacity) {
        data = new byte[capacity];
    }

    /**
     * Makes the first {@code limit} bytes readable from position 0, replacing the array by a
     * larger one when it is too small.
     */
    public void reset(int limit) {
        if (data.length < limit) {
            data = new byte[limit];
        }
        this.limit = limit;
        position = 0;
    }

    public byte[] getData() {
        return data;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void skipBytes(int count) {
        position += count;
    }

    /** Returns the number of bytes between the position and the limit. */
    public int bytesLeft() {
        return limit - position;
    }

    public int readInt() {
        return (data[position++] & 0xFF) << 24
                | (data[position++] & 0xFF) << 16
                | (data[position++] & 0xFF) << 8
                | (data[position++] & 0xFF);
    }

    public long readUnsignedInt() {
        return readInt() & 0xFFFFFFFFL;
    }

    /** Reads 8 bytes as a long; a value over {@link Long#MAX_VALUE} comes out negative. */
    public long readUnsignedLongToLong() {
        return (long) readInt() << 32 | readUnsignedInt();
    }
}
