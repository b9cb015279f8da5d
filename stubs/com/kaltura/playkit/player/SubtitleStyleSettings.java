// Stand-in for Kaltura PlayKit: a named subtitle style (colours, size, typeface, edge). The stand-in player renders
// nothing, so no part of the style is kept.
package com.kaltura.playkit.player;

public class SubtitleStyleSettings {

    public enum SubtitleTextSizeFraction {SUBTITLE_FRACTION_50, SUBTITLE_FRACTION_75, SUBTITLE_FRACTION_100, SUBTITLE_FRACTION_125, SUBTITLE_FRACTION_150, SUBTITLE_FRACTION_200}

    public enum SubtitleStyleTypeface {DEFAULT, DEFAULT_BOLD, MONOSPACE, SERIF, SANS_SERIF}

    public enum SubtitleStyleEdgeType {EDGE_TYPE_NONE, EDGE_TYPE_OUTLINE, EDGE_TYPE_DROP_SHADOW, EDGE_TYPE_RAISED, EDGE_TYPE_DEPRESSED}

    public SubtitleStyleSettings(String styleName) {
    }

    /**
     * Each setter here ignores its argument and returns the same object, unlike PlayKit, where the
     * value is kept for the subtitle view.
     */
    public SubtitleStyleSettings setBackgroundColor(int color) {
        return this;
    }

    public SubtitleStyleSettings setTextColor(int color) {
        return this;
    }

    public SubtitleStyleSettings setWindowColor(int color) {
        return this;
    }

    public SubtitleStyleSettings setEdgeColor(int color) {
        return this;
    }

    public SubtitleStyleSettings setTextSizeFraction(SubtitleTextSizeFraction fraction) {
        return this;
    }

    public SubtitleStyleSettings setTypeface(SubtitleStyleTypeface typeface) {
        return this;
    }

    public SubtitleStyleSettings setEdgeType(SubtitleStyleEdgeType edgeType) {
        return this;
    }
}
