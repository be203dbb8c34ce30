package lib.support.outline;

import com.bumptech.glide.RequestBuilder;

/**
 * Glide requests for pictures that may be missing, such as avatars.
 */
public final class Outlines {

    private Outlines() {
    }

    /** The request showing the placeholder until the picture is in, and when there is none. */
    public static <T> RequestBuilder<T> withPlaceholder(RequestBuilder<T> request, int placeholder) {
        return request.placeholder(placeholder);
    }
}
