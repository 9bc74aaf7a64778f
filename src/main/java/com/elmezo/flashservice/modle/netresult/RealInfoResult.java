package com.elmezo.flashservice.modle.netresult;

/**
 * Does not extend HttpResult; RegistInfoResult holds it as verify. Each photo has two strings, the
 * photo value and a separate _url field.
 */
public class RealInfoResult {

    private String id_number;
    private String id_front_photo;
    /**
     * Nothing links id_front_photo_url to id_front_photo. Either may be null while the other is
     * set.
     */
    private String id_front_photo_url;
    private String id_back_photo;
    private String id_back_photo_url;

    /**
     * @param id_number the id_number to set
     */
    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    /**
     * @return the id_number
     */
    public String getId_number() {
        return id_number;
    }

    /**
     * @param id_front_photo the id_front_photo to set
     */
    public void setId_front_photo(String id_front_photo) {
        this.id_front_photo = id_front_photo;
    }

    /**
     * @return the id_front_photo
     */
    public String getId_front_photo() {
        return id_front_photo;
    }

    /**
     * @param id_front_photo_url the id_front_photo_url to set
     */
    public void setId_front_photo_url(String id_front_photo_url) {
        this.id_front_photo_url = id_front_photo_url;
    }

    /**
     * @return the id_front_photo_url
     */
    public String getId_front_photo_url() {
        return id_front_photo_url;
    }

    /**
     * @param id_back_photo the id_back_photo to set
     */
    public void setId_back_photo(String id_back_photo) {
        this.id_back_photo = id_back_photo;
    }

    /**
     * @return the id_back_photo
     */
    public String getId_back_photo() {
        return id_back_photo;
    }

    /**
     * @param id_back_photo_url the id_back_photo_url to set
     */
    public void setId_back_photo_url(String id_back_photo_url) {
        this.id_back_photo_url = id_back_photo_url;
    }

    /**
     * @return the id_back_photo_url
     */
    public String getId_back_photo_url() {
        return id_back_photo_url;
    }

}
