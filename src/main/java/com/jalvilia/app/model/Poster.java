/*
 * Holds the metadata of one stored media item: an integer id and media type, a content type
 * string, a file name and a creation timestamp string, each with a getter and setter.
 */
package com.jalvilia.app.model;

public class Poster {
    /**
     * int fields default to 0 until set; the String fields start as null.
     */
    int idmedia;
    int mediatype;
    String contenttype;
    String filename;
    String tscreation;

    public int getIdmedia() {
        return idmedia;
    }

    public int getMediatype() {
        return mediatype;
    }

    public String getContenttype() {
        return contenttype;
    }

    public String getFilename() {
        return filename;
    }

    public String getTscreation() {
        return tscreation;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setIdmedia(int idmedia) {
        this.idmedia = idmedia;
    }

    public void setMediatype(int mediatype) {
        this.mediatype = mediatype;
    }

    public void setTscreation(String tscreation) {
        this.tscreation = tscreation;
    }
}
