/*
 * Pairs one Keywords object with an integer id; the two accessor pairs just store and return them.
 */
package com.jalvilia.app.model;

public class Filmkeywordses {

    /**
     * null until setKeywords is called.
     */
    Keywords keywords;

    int idfilmkeywords;

    public Keywords getKeywords() {
        return keywords;
    }

    public int getIdfilmkeywords() {
        return idfilmkeywords;
    }

    public void setKeywords(Keywords keywords) {
        this.keywords = keywords;
    }

    public void setIdfilmkeywords(int idfilmkeywords) {
        this.idfilmkeywords = idfilmkeywords;
    }
}
