package api;

/** Marks the options an API client is created with. */
public interface ApiOptions {
}
