/*
 * Holds search filter values: strings for title, subtitles, director, country, cast, festival and
 * language, a year, an order value and two lists of integer ids for genre and keywords. The
 * Integer and list fields stay null when not set, so a reader can tell an unset value from zero.
 */
package com.jalvilia.app.model;

import java.util.ArrayList;

public class FilterToJson  {

    String title;
    String subtitles;
    String director;
    String country;
    String cast;
    Integer year;
    String festival;
    String language;
    ArrayList<Integer> genre;
    ArrayList<Integer> keywords;
    Integer order;

    /**
     * Returns the list itself, not a copy, so changes the caller makes show up in this object; the
     * same holds for getGenre.
     */
    public ArrayList<Integer> getKeywords() {
        return keywords;
    }

    public void setKeywords(ArrayList<Integer> keywords) {
        this.keywords = keywords;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitles() {
        return subtitles;
    }

    public String getDirector() {
        return director;
    }

    public String getCountry() {
        return country;
    }

    public String getCast() {
        return cast;
    }

    /**
     * year is an Integer but this returns int, so calling it before setYear unboxes null and
     * throws NullPointerException.
     */
    public int getYear() {
        return year;
    }

    /**
     * Same unboxing as getYear: throws NullPointerException while order is still null.
     */
    public int getOrder() {
        return order;
    }

    public String getFestival() {
        return festival;
    }

    public String getLanguage() {
        return language;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public ArrayList<Integer> getGenre() {
        return genre;
    }

    public void setGenre(ArrayList<Integer> genre) {
        this.genre = genre;
    }
}
