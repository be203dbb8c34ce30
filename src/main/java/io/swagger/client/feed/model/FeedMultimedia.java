package io.swagger.client.feed.model;

/**
 * A post's media: photo (a video's thumbnail) and video, with the size of the media.
 */
public class FeedMultimedia {
    public String mediaPhotoUrl;
    public String mediaVideoUrl;
    public String videoConfig;
    public int width;
    public int height;

    public String getMediaPhotoUrl() {
        return mediaPhotoUrl;
    }
}
