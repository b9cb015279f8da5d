/*
 * Holds one currency's rate, code, names, symbol and last-update text, readable only through
 * getters, plus a selected flag that callers can set.
 */
package com.jalvilia.app.model;

public class Currency {

    /**
     * Boxed, so getRate may return null, and unboxing it into a double then throws
     * NullPointerException.
     */
    Double rate;
    String code;
    String fullname;
    String name;
    String symbol;

    public String getTslastupdate() {
        return tslastupdate;
    }

    String tslastupdate;

    boolean selected;

    public Double getRate() {
        return rate;
    }

    public String getCode() {
        return code;
    }

    public String getFullname() {
        return fullname;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
