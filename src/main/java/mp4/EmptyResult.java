package mp4;

import extractor.SniffFailure;

/** Neither a supported brand nor an mdat atom was found. */
enum EmptyResult implements SniffFailure {
    INSTANCE
}
