/*
 * Describes one keyword entry: its text, integer id, icon, two mobile icon URLs, a selected flag
 * and the list of Film objects linked to it. Accessors only store and return fields; nothing is
 * derived.
 */
package com.jalvilia.app.model;

import java.util.ArrayList;

public class Keywords {
    String keyword;
    int idkeywords;
    String icon;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A primitive boolean, so a new instance starts unselected (false) until setSelected(true).
     */
    boolean selected;
    String mobilegroupiconurl;
    String mobileiconurl;
    /**
     * null until setFilms is called; getFilms returns this same list, not a copy.
     */
    ArrayList<Film> films;

    public String getMobilegroupiconurl() {
        return mobilegroupiconurl;
    }

    public void setMobilegroupiconurl(String mobilegroupiconurl) {
        this.mobilegroupiconurl = mobilegroupiconurl;
    }

    public void setMobileiconurl(String mobileiconurl) {
        this.mobileiconurl = mobileiconurl;
    }

    public String getMobileiconurl() {
        return mobileiconurl;
    }

    public int getIdkeywords() {

        return idkeywords;

    }

    public String getIcon() {
        return icon;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIdkeywords(int idkeywords) {
        this.idkeywords = idkeywords;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public ArrayList<Film> getFilms() {
        return films;
    }

    public void setFilms(ArrayList<Film> films) {
        this.films = films;
    }
}
