/*
 * Holds one film's data as fields with getters and setters and no logic: ids, ratings, prices,
 * image paths, titles, a playback id, a nested FilmDescription and lists of related films,
 * keywords and extras. Reference fields start null and primitives start at 0 or false. Getters and
 * setters pass list objects through as they are, so changes made through them alter this film.
 */
package com.jalvilia.app.model;

import java.util.ArrayList;

public class Film {
    /**
     * Held as an int, while KalturaPresenter.loadPlay takes the id as a String, so it must be
     * converted; for example, String.valueOf turns 42 into "42".
     */
    int idfilm;
    int rating;
    /**
     * Boxed so it can be null when unset; unboxing getRatinguser() into an int at that point
     * throws NullPointerException.
     */
    Integer ratinguser;
    int watch;
    boolean blockcoupon;

    public int getYear() {
        return year;
    }

    public int getWatch() {
        return watch;
    }

    /**
     * This class has no setter for rating, so only code in this package, which sees the
     * package-private field, or reflection can change it from its default of 0.
     */
    public int getRating() {
        return rating;
    }

    /**
     * A second price beside price, paired with codeCurrency; this class converts neither into the
     * other.
     */
    public Double getPriceCurrency() {
        return priceCurrency;
    }

    public void setPriceCurrency(Double priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public String getCodeCurrency() {
        return codeCurrency;
    }

    public void setCodeCurrency(String codeCurrency) {
        this.codeCurrency = codeCurrency;
    }

    Double priceCurrency;
    String codeCurrency;


    public int getIdfilm() {
        return idfilm;
    }

    public Integer getRatinguser() {
        return ratinguser;
    }


    int year;
    String img_dvdcover;
    String img_header;
    String img_mobile1;
    String img_mobile2;
    String img_mobile3;
    String img_mobile4;
    String img_poster;
    String internationaltitle;
    /**
     * Playback id of the kind that DetailsFilmInterfaceView.startVideoKaltura and
     * DetailsFilmPresenter.useCoupons take as kalturaId.
     */
    String kalturaid;
    String mail;
    String originaltitle;
    String socialshare;
    FilmDescription filmdescription;
    /**
     * Each related film is a full Film with its own relatedfilm list, so walking these lists can
     * go several levels deep.
     */
    ArrayList<Film> relatedfilm;
    /**
     * Same element type that DetailsFilmInterfaceView.showImageKeywords takes, so this list can be
     * passed to it as it is.
     */
    ArrayList<Filmkeywordses> filmkeywordses;
    /**
     * Null until set; if (getPayed()) then throws NullPointerException, while
     * Boolean.TRUE.equals(getPayed()) reads null as false.
     */
    Boolean payed;
    ArrayList<FilmExtraContents> filmextracontents;
    Double price;

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }


    public String getImg_mobile1() {
        return img_mobile1;
    }

    public String getImg_mobile2() {
        return img_mobile2;
    }

    public String getImg_mobile3() {
        return img_mobile3;
    }

    public String getImg_mobile4() {
        return img_mobile4;
    }

    public void setImg_mobile1(String img_mobile1) {
        this.img_mobile1 = img_mobile1;
    }

    public void setImg_mobile2(String img_mobile2) {
        this.img_mobile2 = img_mobile2;
    }

    public void setImg_mobile3(String img_mobile3) {
        this.img_mobile3 = img_mobile3;
    }

    public void setImg_mobile4(String img_mobile4) {
        this.img_mobile4 = img_mobile4;
    }

    public String getImg_dvdcover() {
        return img_dvdcover;
    }

    public String getImg_header() {
        return img_header;
    }

    public String getImg_poster() {
        return img_poster;
    }

    public String getInternationaltitle() {
        return internationaltitle;
    }

    public String getKalturaid() {
        return kalturaid;
    }

    public String getMail() {
        return mail;
    }

    public String getOriginaltitle() {
        return originaltitle;
    }

    public void setIdfilm(int idfilm) {
        this.idfilm = idfilm;
    }

    public void setImg_dvdcover(String img_dvdcover) {
        this.img_dvdcover = img_dvdcover;
    }

    public void setImg_header(String img_header) {
        this.img_header = img_header;
    }

    public void setImg_poster(String img_poster) {
        this.img_poster = img_poster;
    }

    public void setInternationaltitle(String internationaltitle) {
        this.internationaltitle = internationaltitle;
    }

    public void setKalturaid(String kalturaid) {
        this.kalturaid = kalturaid;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setOriginaltitle(String originaltitle) {
        this.originaltitle = originaltitle;
    }

    /**
     * An int argument such as 4 binds to the int overload below and is boxed; null or an Integer
     * variable binds here, so setRatinguser(null) compiles and clears the rating.
     */
    public void setRatinguser(Integer ratinguser) {
        this.ratinguser = ratinguser;
    }

    public void setRatinguser(int ratinguser) {
        this.ratinguser = ratinguser;
    }

    public void setWatch(int watch) {
        this.watch = watch;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public FilmDescription getFilmdescription() {
        return filmdescription;
    }

    public void setFilmdescription(FilmDescription filmdescription) {
        this.filmdescription = filmdescription;
    }

    public ArrayList<Film> getRelatedfilm() {
        return relatedfilm;
    }

    public void setRelatedfilm(ArrayList<Film> relatedfilm) {
        this.relatedfilm = relatedfilm;
    }

    public ArrayList<Filmkeywordses> getFilmkeywordses() {
        return filmkeywordses;
    }

    public void setFilmkeywordses(ArrayList<Filmkeywordses> filmkeywordses) {
        this.filmkeywordses = filmkeywordses;
    }

    public String getSocialshare() {
        return socialshare;
    }

    public void setSocialshare(String socialshare) {
        this.socialshare = socialshare;
    }

    public Boolean getPayed() {
        return payed;
    }

    public void setPayed(Boolean payed) {
        this.payed = payed;
    }

    /**
     * May return null as well as an empty list, so a loop over it needs a null check first.
     */
    public ArrayList<FilmExtraContents> getFilmextracontents() {
        return filmextracontents;
    }

    public void setFilmextracontents(ArrayList<FilmExtraContents> filmextracontents) {
        this.filmextracontents = filmextracontents;
    }

    public void setBlockcoupon(boolean blockcoupon) {
        this.blockcoupon = blockcoupon;
    }

    public boolean isBlockcoupon() {
        return blockcoupon;
    }
}
