package com.ixrovik.video;

public class StyleAttrs {
    // The styleable arrays that the custom views read their XML attributes through.
    public static final class Styleable {
        public static final int[] DutubeTitle = R.styleable.DutubeTitle;
    }
}
