// Stand-in for Kaltura PlayKit: a named subtitle style (colours, size, typeface, edge), kept by the player settings.
package com.kaltura.playkit.player;

public class SubtitleStyleSettings {

    public enum SubtitleTextSizeFraction {SUBTITLE_FRACTION_50, SUBTITLE_FRACTION_75, SUBTITLE_FRACTION_100, SUBTITLE_FRACTION_125, SUBTITLE_FRACTION_150, SUBTITLE_FRACTION_200}

    public enum SubtitleStyleTypeface {DEFAULT, DEFAULT_BOLD, MONOSPACE, SERIF, SANS_SERIF}

    public enum SubtitleStyleEdgeType {EDGE_TYPE_NONE, EDGE_TYPE_OUTLINE, EDGE_TYPE_DROP_SHADOW, EDGE_TYPE_RAISED, EDGE_TYPE_DEPRESSED}

    private final String styleName;
    private int backgroundColor, textColor, windowColor, edgeColor;
    private SubtitleTextSizeFraction textSizeFraction = SubtitleTextSizeFraction.SUBTITLE_FRACTION_100;
    private SubtitleStyleTypeface typeface = SubtitleStyleTypeface.DEFAULT;
    private SubtitleStyleEdgeType edgeType = SubtitleStyleEdgeType.EDGE_TYPE_NONE;

    public SubtitleStyleSettings(String styleName) {
        this.styleName = styleName;
    }

    public String getStyleName() {
        return styleName;
    }

    public SubtitleStyleSettings setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public SubtitleStyleSettings setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SubtitleStyleSettings setWindowColor(int color) {
        windowColor = color;
        return this;
    }

    public SubtitleStyleSettings setEdgeColor(int color) {
        edgeColor = color;
        return this;
    }

    public SubtitleStyleSettings setTextSizeFraction(SubtitleTextSizeFraction fraction) {
        textSizeFraction = fraction;
        return this;
    }

    public SubtitleStyleSettings setTypeface(SubtitleStyleTypeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public SubtitleStyleSettings setEdgeType(SubtitleStyleEdgeType edgeType) {
        this.edgeType = edgeType;
        return this;
    }
}
