/*
 * Holds a film's descriptive text, including credits, production details, language, subtitles,
 * synopses, trailer link and trivia, as Strings beside one int id. Nothing is parsed or checked:
 * the Strings start null, the id starts at 0, and every getter returns the stored value as it is.
 */
package com.jalvilia.app.model;

public class FilmDescription {
    /**
     * Separate from Film.idfilm; a Film reaches this object through its filmdescription field, not
     * through this id.
     */
    int idfilmdescription;
    String cast;
    String company;
    String country;
    String crew;
    /**
     * director is stored apart from directorname and directorsurname, and nothing here builds one
     * from the others, so each is set on its own.
     */
    String director;
    String directorname;
    String directorstatement;
    String directorsurname;
    /**
     * A single String, apart from Film's list of FilmExtraContents, which carries the extras' ids;
     * this class does not link the two.
     */
    String extracontents;
    String festivalawards;
    String fbdescription;
    String originallanguage;

    public String getPlaybackresolution() {
        return playbackresolution;
    }

    String playbackresolution;
    /**
     * As with director, producer is kept apart from producername and producersurname, and none is
     * derived from the others.
     */
    String producer;
    String producername;
    String producersurname;

    public String getShortsynopsis() {
        return shortsynopsis;
    }

    /**
     * Separate from synopsis; neither is derived from the other.
     */
    String shortsynopsis;
    /**
     * Text, not a number: Integer.parseInt on it throws NumberFormatException for any value that
     * is not plain digits.
     */
    String runtime;
    /**
     * A single String rather than a list, so several languages would have to be split out of it by
     * parsing.
     */
    String subtitles;
    String synopsis;
    /**
     * The kind of String that DetailsFilmPresenter.loadTrailer takes, so it can be passed through
     * unchanged; it is null until set.
     */
    String trailerlink;
    String trivia;

    public int getIdfilmdescription() {
        return idfilmdescription;
    }

    public String getCast() {
        return cast;
    }

    public String getCompany() {
        return company;
    }

    public String getCountry() {
        return country;
    }

    public String getCrew() {
        return crew;
    }

    public String getDirector() {
        return director;
    }

    public String getDirectorname() {
        return directorname;
    }

    public String getDirectorstatement() {
        return directorstatement;
    }

    public String getDirectorsurname() {
        return directorsurname;
    }

    public String getExtracontents() {
        return extracontents;
    }

    public String getFestivalawards() {
        return festivalawards;
    }

    public String getFbdescription() {
        return fbdescription;
    }

    public String getOriginallanguage() {
        return originallanguage;
    }

    public String getProducer() {
        return producer;
    }

    public String getProducername() {
        return producername;
    }

    public String getProducersurname() {
        return producersurname;
    }

    public String getRuntime() {
        return runtime;
    }

    public String getSubtitles() {
        return subtitles;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getTrailerlink() {
        return trailerlink;
    }

    public String getTrivia() {
        return trivia;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCrew(String crew) {
        this.crew = crew;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setDirectorname(String directorname) {
        this.directorname = directorname;
    }

    public void setDirectorstatement(String directorstatement) {
        this.directorstatement = directorstatement;
    }

    public void setDirectorsurname(String directorsurname) {
        this.directorsurname = directorsurname;
    }

    public void setExtracontents(String extracontents) {
        this.extracontents = extracontents;
    }

    public void setFbdescription(String fbdescription) {
        this.fbdescription = fbdescription;
    }

    public void setFestivalawards(String festivalawards) {
        this.festivalawards = festivalawards;
    }

    public void setIdfilmdescription(int idfilmdescription) {
        this.idfilmdescription = idfilmdescription;
    }

    public void setOriginallanguage(String originallanguage) {
        this.originallanguage = originallanguage;
    }

    public void setPlaybackresolution(String playbackresolution) {
        this.playbackresolution = playbackresolution;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public void setProducername(String producername) {
        this.producername = producername;
    }

    public void setProducersurname(String producersurname) {
        this.producersurname = producersurname;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public void setShortsynopsis(String shortsynopsis) {
        this.shortsynopsis = shortsynopsis;
    }

    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setTrailerlink(String trailerlink) {
        this.trailerlink = trailerlink;
    }

    public void setTrivia(String trivia) {
        this.trivia = trivia;
    }
}
