package mp4;

import util.ArrayUtil;
import util.Assertions;

/**
 * Holds the offsets, sizes, timestamps and flags of the samples of a track.
 */
final class SampleTable {

    /** Number of samples. */
    public final int sampleCount;
    public final int maximumSize;
    public final long durationUs;
    public final Track track;

    /** Sample flags for each sample in the table. */
    public final int[] flags;
    /** Sample size for each sample in the table. */
    public final int[] sizes;
    /** Sample offset for each sample in the table. */
    public final long[] offsets;
    /** Sample timestamp for each sample in the table. */
    public final long[] timestamps;

    /**
     * All four arrays must have the same length, and sampleCount is taken from offsets. The last
     * sample's flag is set in place in the caller's flags array.
     */
    public SampleTable(
            Track track,
            long[] offsets,
            int[] sizes,
            int maximumSize,
            long[] timestamps,
            int[] flags,
            long durationUs) {
        Assertions.checkArgument(sizes.length == timestamps.length);
        Assertions.checkArgument(offsets.length == timestamps.length);
        Assertions.checkArgument(flags.length == timestamps.length);
        this.track = track;
        this.offsets = offsets;
        this.sizes = sizes;
        this.maximumSize = maximumSize;
        this.timestamps = timestamps;
        this.flags = flags;
        this.durationUs = durationUs;
        this.sampleCount = offsets.length;

        if (flags.length > 0) {
            // Marks the last sample.
            flags[flags.length - 1] |= 0x20000000;
        }
    }

    /**
     * Searches backwards from the timestamp index found for {@code timeUs} for a sample whose
     * lowest flag bit is set, or returns -1 if there is none.
     */
    public int indexOfPreviousSyncSample(long timeUs) {
        int indexOfUpperTimestamp = ArrayUtil.binarySearchFloor(timestamps, timeUs, true, false);

        // A negative start index skips the loop and yields -1.
        for (int i = indexOfUpperTimestamp; i >= 0; --i) {
            if ((flags[i] & 1) != 0) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Searches forwards from the timestamp index found for {@code timeUs} for a sample whose
     * lowest flag bit is set, or returns -1 if there is none.
     */
    public int indexOfNextSyncSample(long timeUs) {
        int indexOfLowerTimestamp = ArrayUtil.binarySearchCeil(timestamps, timeUs, true, false);

        // A start index at or past the end yields -1.
        for (int i = indexOfLowerTimestamp; i < timestamps.length; ++i) {
            if ((flags[i] & 1) != 0) {
                return i;
            }
        }

        return -1;
    }
}
