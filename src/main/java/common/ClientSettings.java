package common;

/** The settings a {@link ServiceClient} is created with; it reads none of them yet. */
public final class ClientSettings {
}
