/*
 * Holds one home entry: an objtype String beside three optional payloads, a Keywords object, a
 * carousel list of films and a Placeholder.
 */
package com.jalvilia.app.model;

import java.util.ArrayList;

public class CustomHome {
    /**
     * A plain String with no checks; nothing in this class ties its value to which payload is set,
     * so any of the three may be null.
     */
    String objtype;
    Keywords keywords;
    ArrayList<Film> lCarousel;
    Placeholder placeholder;

    public Placeholder getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(Placeholder placeholder) {
        this.placeholder = placeholder;
    }

    public ArrayList<Film> getlCarousel() {
        return lCarousel;
    }

    public void setlCarousel(ArrayList<Film> lCarousel) {
        this.lCarousel = lCarousel;
    }

    public String getObjtype() {
        return objtype;
    }

    public void setObjtype(String objtype) {
        this.objtype = objtype;
    }

    public Keywords getKeywords() {
        return keywords;
    }

    public void setKeywords(Keywords keywords) {
        this.keywords = keywords;
    }


}
