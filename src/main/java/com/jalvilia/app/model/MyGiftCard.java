/*
 * Records one purchase of a FilmPacks pack: the price paid, the pack itself, two integer ids, a
 * creation timestamp string, a validity flag and two coupon counters. The boxed fields (price,
 * valid, coupon counters) are null until set, while the int ids default to 0.
 */
package com.jalvilia.app.model;

public class MyGiftCard {

    Double price;
    FilmPacks giftcard;
    int idgiftcardPayments;
    String tscreation;
    Boolean valid;
    int paymentsid;


    public Boolean getValid() {
        return valid;
    }

    public String getTscreation() {
        return tscreation;
    }

    public Double getPrice() {
        return price;
    }

    public FilmPacks getGiftcard() {
        return giftcard;
    }

    public int getIdgiftcardPayments() {
        return idgiftcardPayments;
    }

    public int getPaymentsid() {
        return paymentsid;
    }

    /**
     * Boxed Integers, so null can be told apart from 0 for both coupon counters.
     */
    Integer coupontouse;
    Integer couponused;

    public Integer getCoupontouse() {
        return coupontouse;
    }

    public Integer getCouponused() {
        return couponused;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public void setPaymentsid(int paymentsid) {
        this.paymentsid = paymentsid;
    }

    public void setTscreation(String tscreation) {
        this.tscreation = tscreation;
    }

    public void setCoupontouse(Integer coupontouse) {
        this.coupontouse = coupontouse;
    }

    public void setCouponused(Integer couponused) {
        this.couponused = couponused;
    }

    public void setGiftcard(FilmPacks giftcard) {
        this.giftcard = giftcard;
    }

    public void setIdgiftcardPayments(int idgiftcardPayments) {
        this.idgiftcardPayments = idgiftcardPayments;
    }


    /**
     * Has no getter or setter in this class, so only code in this package can read or set it, as
     * with codeCurrency below.
     */
    Double priceCurrency;

    String codeCurrency;
}
