package app.music.core.api;

/**
 * Answer of a backend call, delivered on the main thread.
 */
public interface ApiCallback {

    void onSuccess(Object response);

    void onError(Object error);
}
