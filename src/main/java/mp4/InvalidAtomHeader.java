package mp4;

import extractor.SniffFailure;

/** An atom whose size is below the minimum for its header or body. */
final class InvalidAtomHeader implements SniffFailure {

    public final int atomType;
    public final long size;
    public final int minimum;

    public InvalidAtomHeader(int atomType, long size, int minimum) {
        this.atomType = atomType;
        this.size = size;
        this.minimum = minimum;
    }
}
