/*
 * Holds one extra item of a film: a boxed id, a String playback id and a Boolean open flag, each
 * null until set.
 */
package com.jalvilia.app.model;

public class FilmExtraContents {
    Integer idfilmextracontent;
    String kalturaidextra;
    /**
     * Null until set; if (getOpen()) then throws NullPointerException, while
     * Boolean.TRUE.equals(getOpen()) reads null as false.
     */
    Boolean open;

    public Integer getIdfilmextracontent() {
        return idfilmextracontent;
    }

    public String getKalturaidextra() {
        return kalturaidextra;
    }

    public void setIdfilmextracontent(Integer idfilmextracontent) {
        this.idfilmextracontent = idfilmextracontent;
    }

    public void setKalturaidextra(String kalturaidextra) {
        this.kalturaidextra = kalturaidextra;
    }

    public void setOpen(Boolean open) {
        this.open = open;
    }

    public Boolean getOpen() {
        return open;
    }
}
