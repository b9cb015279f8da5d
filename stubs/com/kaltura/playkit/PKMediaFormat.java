// Stand-in for Kaltura PlayKit: media formats a source can have.
package com.kaltura.playkit;

public enum PKMediaFormat {
    hls
}
