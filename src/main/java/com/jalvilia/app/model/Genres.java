/*
 * Genre row of the advanced filter: its id and label have no setters, so only the selected flag is
 * changed after loading.
 */
package com.jalvilia.app.model;

/**
 * A genre of the advanced filter.
 */
public class Genres {
    int idgenres;
    String genre;
    boolean selected;

    public int getIdgenres() {
        return idgenres;
    }

    public String getGenre() {
        return genre;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
