/*
 * Describes a positioned slot: a title, note, position, target values, an id, an image name, a
 * Poster, and a Film or FilmPacks reference. Accessors just store and return fields; nothing ties
 * film and giftcard together, so both, one or neither may be set.
 */
package com.jalvilia.app.model;

public class Placeholder {


    /**
     * int fields default to 0 until their setters run, so 0 is also what an unset position or
     * target reads as.
     */
    int lastPositionTrailer;
    String note;
    int targets;
    String title;
    /**
     * Media metadata for the slot; null until setPoster is called.
     */
    Poster poster;
    int idtarget;

    int target;
    int position;
    int idplaceholder;
    String img_poster;

    /**
     * null until setFilm; no getter substitutes a default, so callers must check for null before
     * use, and the same goes for giftcard.
     */
    Film film;

    FilmPacks giftcard;

    public Film getFilm() {
        return film;
    }

    public void setFilm(Film film) {
        this.film = film;
    }

    public String getTitle() {
        return title;
    }

    public int getTargets() {
        return targets;
    }

    public String getNote() {
        return note;
    }

    public Poster getPoster() {
        return poster;
    }

    public int getTarget() {
        return target;
    }

    public int getPosition() {
        return position;
    }

    public int getIdtarget() {
        return idtarget;
    }

    public int getIdplaceholder() {
        return idplaceholder;
    }

    public String getImg_poster() {
        return img_poster;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargets(int targets) {
        this.targets = targets;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setPoster(Poster poster) {
        this.poster = poster;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setIdplaceholder(int idplaceholder) {
        this.idplaceholder = idplaceholder;
    }

    public void setImg_poster(String img_poster) {
        this.img_poster = img_poster;
    }

    public void setIdtarget(int idtarget) {
        this.idtarget = idtarget;
    }

    public int getLastPositionTrailer() {
        return lastPositionTrailer;
    }

    public void setLastPositionTrailer(int lastPositionTrailer) {
        this.lastPositionTrailer = lastPositionTrailer;
    }

    public FilmPacks getGiftcard() {
        return giftcard;
    }

    public void setGiftcard(FilmPacks giftcard) {
        this.giftcard = giftcard;
    }
}
