package io.swagger.client.fanfeed.model;

/**
 * The text of a fan-feed post or comment. article is JSON: a tag list ([{"t":0,"w":"text"}, ...])
 * or a macro message ({"message", "macroArguments"}); type 0 is text, 4 a sticker (metadata
 * {"photo": url}).
 */
public class FanFeedContent {
    public int type;
    public String article;
    public String locale;
    public String metadata;

    public int getType() {
        return type;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public String getLocale() {
        return locale;
    }

    public String getMetadata() {
        return metadata;
    }
}
