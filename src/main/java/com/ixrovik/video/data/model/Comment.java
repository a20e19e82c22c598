/*
 * In-memory holder for one comment's author, like count, text and publish time; hidden starts
 * false. The KEY_ constants match the field names letter for letter.
 */
package com.ixrovik.video.data.model;

public class Comment {
	
	public String authorProfileImageUrl;
	public String authorDisplayName;
	public String likeCount;
	public String textDisplay;
	public long publishedAt;
	public boolean hidden = false;
	
	public static final String KEY_AUTHOR_PROFILE_IMAGE_URL = "authorProfileImageUrl";
    public static final String KEY_AUTHOR_DISPLAY_NAME = "authorDisplayName";
    public static final String KEY_LIKE_COUNT = "likeCount";
    public static final String KEY_TEXT_DISPLAY = "textDisplay";
    public static final String KEY_PUBLISHED_AT = "publishedAt";

}
