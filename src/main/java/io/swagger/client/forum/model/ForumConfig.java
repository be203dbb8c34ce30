package io.swagger.client.forum.model;

import java.util.List;

/**
 * The forum's settings, as read from the settings file.
 */
public class ForumConfig {

    /** Who a feed post may be shown to; the upload screen switches on the positions. */
    public enum FeedPostConstraintTypesEnum {
        ALL_FANS, SUPERFANS_ONLY, PAYING_TO_VIEW
    }

    private List<FeedPostConstraintTypesEnum> feedPostConstraintTypes;

    public List<FeedPostConstraintTypesEnum> getFeedPostConstraintTypes() {
        return feedPostConstraintTypes;
    }
}
