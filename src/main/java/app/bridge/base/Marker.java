package app.bridge.base;

/**
 * Receives a download's progress, a fraction from 0 to 1.
 */
public interface Marker {
    void onProgress(float progress);
}
