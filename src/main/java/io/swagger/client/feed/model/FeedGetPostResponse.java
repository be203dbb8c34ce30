package io.swagger.client.feed.model;

/**
 * The backend's answer to a post request.
 */
public class FeedGetPostResponse {
    public FeedPost data;

    public FeedPost getData() {
        return data;
    }
}
