package com.elmezo.flashservice.modle.netresult;

/**
 * Identity number and photo strings, each null until set. Unlike RealInfoResult, it has no _url
 * fields for the photos.
 */
public class RealInfo {
    private String id_number;
    /**
     * Setters store values as given, with no format check on id_number.
     */
    private String id_front_photo;
    private String id_back_photo;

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

}
