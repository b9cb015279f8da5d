/*
 * Holds one payment row: paid and valid flags, ids for the film payment, invoice, payment, user
 * and payment type, a price, a creation timestamp, a customer string, a film name, an invoice URL
 * and a second invoice id stored as a String. All fields are boxed types or Strings, so every one
 * starts null and a caller can tell "not set" from false or 0.
 */
package com.jalvilia.app.model;

public class Payments {

    /**
     * Unboxing getPayed() or getValid() into a primitive boolean throws NullPointerException while
     * the field is still null.
     */
    Boolean payed;
    Integer idfilmPayments;
    Integer idinvoice;
    Integer paymentsid;
    Integer idspamflixuser;
    /**
     * Double, unlike the primitive double used for price in FilmPacks, so a missing price stays
     * null.
     */
    Double price;
    String tscreation;
    String customer;
    String filmname;
    Integer paymentstype;
    Boolean valid;


    String invoiceurl;

    public String getInvoiceurl() {
        return invoiceurl;
    }

    public void setInvoiceurl(String invoiceurl) {
        this.invoiceurl = invoiceurl;
    }

    public Double getPrice() {
        return price;
    }

    public String getTscreation() {
        return tscreation;
    }

    public Boolean getPayed() {
        return payed;
    }

    public Boolean getValid() {
        return valid;
    }

    public Integer getIdfilmPayments() {
        return idfilmPayments;
    }

    public Integer getIdinvoice() {
        return idinvoice;
    }

    public Integer getIdspamflixuser() {
        return idspamflixuser;
    }

    public Integer getPaymentsid() {
        return paymentsid;
    }

    public Integer getPaymentstype() {
        return paymentstype;
    }


    public String getCustomer() {
        return customer;
    }

    public String getFilmname() {
        return filmname;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setTscreation(String tscreation) {
        this.tscreation = tscreation;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setFilmname(String filmname) {
        this.filmname = filmname;
    }


    public void setIdfilmPayments(Integer idfilmPayments) {
        this.idfilmPayments = idfilmPayments;
    }

    public void setIdinvoice(Integer idinvoice) {
        this.idinvoice = idinvoice;
    }

    public void setIdspamflixuser(Integer idspamflixuser) {
        this.idspamflixuser = idspamflixuser;
    }

    public void setPayed(Boolean payed) {
        this.payed = payed;
    }

    public void setPaymentsid(Integer paymentsid) {
        this.paymentsid = paymentsid;
    }

    public void setPaymentstype(Integer paymentstype) {
        this.paymentstype = paymentstype;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }


    /**
     * A String kept apart from the Integer idinvoice above; neither setter updates the other, so
     * the two can differ.
     */
    String idinvoicec;

    public String getIdinvoicec() {
        return idinvoicec;
    }

    public void setIdinvoicec(String idinvoicec) {
        this.idinvoicec = idinvoicec;
    }
}
