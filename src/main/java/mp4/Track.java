package mp4;

/** The track a {@link SampleTable} belongs to. */
final class Track {
}
