package app.music.core.main.model;

import java.util.List;

/**
 * The rows of a post's star ranking that a name search found, with the size, first and last row
 * of the ranking's first page as the backend sees it now.
 */
public class StarBoardSearch {
    public int count;
    public List<FanEntry> fans;
    public FanEntry first;
    public FanEntry last;
}
