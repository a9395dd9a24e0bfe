package app.bridge.base;

/**
 * Empty interface with no members; implementing it adds only a type tag.
 */
public interface Marker {
}
