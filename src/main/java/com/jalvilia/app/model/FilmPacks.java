/*
 * Plain data holder for a pack record: a name, two descriptions, a film count, a month duration, a
 * price and a second price with its currency code, plus an image name, a date string and two
 * flags. Every method only reads or writes one field, so there is no shared state or required call
 * order. Instances are referenced from MyGiftCard and Placeholder through their giftcard field.
 */
package com.jalvilia.app.model;

public class FilmPacks {



    /**
     * Fields have no access modifier, so other classes in this package can read and write them
     * directly without going through the setters.
     */
    String validuntil;
    String extradescription;
    boolean showcarousel;
    boolean enable;
    int idgiftCard;
    String name;
    int films;
    String description;
    /**
     * A primitive, so an unset price reads as 0.0, unlike priceCurrency below, which stays null
     * until set.
     */
    double price;
    int monthduration;

    Double priceCurrency;

    String codeCurrency;

    public String getCodeCurrency() {
        return codeCurrency;
    }

    public Double getPriceCurrency() {
        return priceCurrency;
    }

    public void setCodeCurrency(String codeCurrency) {
        this.codeCurrency = codeCurrency;
    }

    public void setPriceCurrency(Double priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public String getDescription() {
        return description;
    }

    String img_poster;


    public String getName() {
        return name;
    }

    public String getImg_poster() {
        return img_poster;
    }

    public int getFilms() {
        return films;
    }

    public int getIdgiftCard() {
        return idgiftCard;
    }

    public int getMonthduration() {
        return monthduration;
    }

    public String getExtradescription() {
        return extradescription;
    }

    public String getValiduntil() {
        return validuntil;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFilms(int films) {
        this.films = films;
    }

    public void setImg_poster(String img_poster) {
        this.img_poster = img_poster;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setExtradescription(String extradescription) {
        this.extradescription = extradescription;
    }

    public void setIdgiftCard(int idgiftCard) {
        this.idgiftCard = idgiftCard;
    }

    public void setMonthduration(int monthduration) {
        this.monthduration = monthduration;
    }

    public void setShowcarousel(boolean showcarousel) {
        this.showcarousel = showcarousel;
    }

    public void setValiduntil(String validuntil) {
        this.validuntil = validuntil;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
