package app.shared.core.ui.upload;

import java.io.Serializable;

import app.shared.core.model.MediaType;

/**
 * A new feed post on its way to the backend.
 */
public final class FeedUpload {

    private FeedUpload() {
    }

    /** What the upload screen hands to FeedUploadService; Gson writes it as the upload's fields. */
    public static class UpdateData implements Serializable {
        private String content;
        private String deepLink;
        private String tags;
        private String postType;
        private String emojiName;
        private MediaType mediaType;
        /** The photo, sticker or video file sent with the post; "" for none. */
        private String filePath;
        /** What paying to view costs, in stars. */
        public int stars;

        public void setContent(String content) {
            this.content = content;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setPostType(String postType) {
            this.postType = postType;
        }

        public String getPostType() {
            return postType;
        }

        public void setEmojiName(String emojiName) {
            this.emojiName = emojiName;
        }

        public void setMediaType(MediaType mediaType) {
            this.mediaType = mediaType;
        }

        public MediaType getMediaType() {
            return mediaType;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
