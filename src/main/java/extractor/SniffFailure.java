package extractor;

/** Why sniffing found an input unreadable. */
public interface SniffFailure {
}
