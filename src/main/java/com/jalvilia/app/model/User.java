/*
 * Holds one user's account and profile data: email and password with repeat copies, name, surname,
 * address, city, postal code, tax number, date of birth, an int gender plus a genders string, a
 * Countries value, an id, a mobile token, Facebook id and token, and a list of Favourite items. No
 * method compares the repeat fields with email or password; each accessor only reads or writes its
 * own field.
 */
package com.jalvilia.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance also needs its non-null Countries value and every Favourite in
 * the list to be serializable, or it throws NotSerializableException.
 */
public class User implements Serializable {

    String password;
    String repeatEmail;
    String repeatPassword;


    String name;
    String email;
    Countries countries;
    /**
     * An int, so an unset gender reads 0; genders is a separate String and is not derived from it.
     */
    int gender;
    String address;
    String city;
    String dateofbirth;
    String genders;
    String postalcode;
    String surname;
    String taxnumber;

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public Countries getCountries() {
        return countries;
    }

    public int getGender() {
        return gender;
    }

    /**
     * iduser is an Integer; this unboxes it, so it throws NullPointerException if no id has been
     * set.
     */
    public int getIduser() {
        return iduser;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDateofbirth() {
        return dateofbirth;
    }

    public String getGenders() {
        return genders;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public String getSurname() {
        return surname;
    }

    public String getTaxnumber() {
        return taxnumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountries(Countries countries) {
        this.countries = countries;
    }

    public void setDateofbirth(String dateofbirth) {
        this.dateofbirth = dateofbirth;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGenders(String genders) {
        this.genders = genders;
    }

    public void setIduser(int iduser) {
        this.iduser = iduser;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setTaxnumber(String taxnumber) {
        this.taxnumber = taxnumber;
    }

    /**
     * Two setters write this field: setIduser(int) boxes its argument, setIduser(Integer) stores
     * it as given, null included.
     */
    Integer iduser;

    public void setRepeatEmail(String repeatEmail) {
        this.repeatEmail = repeatEmail;
    }

    public void setRepeatPassword(String repeatPassword) {
        this.repeatPassword = repeatPassword;
    }

    public String getRepeatEmail() {
        return repeatEmail;
    }

    public String getRepeatPassword() {
        return repeatPassword;
    }

    String mobiletoken;

    public String getMobiletoken() {
        return mobiletoken;
    }

    public void setIduser(Integer iduser) {
        this.iduser = iduser;
    }

    public void setMobiletoken(String mobiletoken) {
        this.mobiletoken = mobiletoken;
    }

    ArrayList<Favourite> favorites;

    /**
     * Returns the list itself rather than a copy, and null until setFavorites is called.
     */
    public ArrayList<Favourite> getFavorites() {
        return favorites;
    }

    public void setFavorites(ArrayList<Favourite> favorites) {
        this.favorites = favorites;
    }


    String facebookid;

    public String getFacebookid() {
        return facebookid;
    }

    public void setFacebookid(String facebookid) {
        this.facebookid = facebookid;
    }


    String fbToken;

    public String getFbToken() {
        return fbToken;
    }

    public void setFbToken(String fbToken) {
        this.fbToken = fbToken;
    }
}
