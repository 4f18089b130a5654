package mp4;

import extractor.SniffFailure;

/** The input's fragmentation is not the one the caller expected. */
enum SeekPosition implements SniffFailure {
    /** The input is fragmented but was expected not to be. */
    START,
    /** The input is not fragmented but was expected to be. */
    END
}
