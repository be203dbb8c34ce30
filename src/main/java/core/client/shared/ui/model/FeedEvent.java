package core.client.shared.ui.model;

/**
 * A feed post, as the backend sends it.
 */
public class FeedEvent {
}
