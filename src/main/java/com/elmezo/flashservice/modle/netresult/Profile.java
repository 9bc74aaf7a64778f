/*
 * A read-only view of the profile JSON. There are no setters, so values come only from
 * deserialization, and any key the server leaves out reads back as null. Besides the profile data,
 * it carries identity and bank card fields (id_number, card_holder, card_bank, card_no) unchanged.
 */
package com.elmezo.flashservice.modle.netresult;

/**
 * The engineer's "profile" object from the server. thumb is the avatar's image id, thumb_url its
 * URL; birthday is epoch seconds.
 */
public class Profile {
    private String name;
    private String thumb;
    private String thumb_url;
    private String education;
    private String birthday;
    private String seniority;
    private String city;
    private String supplier_no;
    private String huhang_id;
    private String mobile;
    private String work_id;
    private String promo_code;
    private String id_number;
    private String card_holder;
    private String card_bank;
    private String card_no;

    public String getName() {
        return name;
    }

    /**
     * Returns the image id, not a picture address; the URL is in getThumb_url.
     */
    public String getThumb() {
        return thumb;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getEducation() {
        return education;
    }

    /**
     * Returned raw as a string of epoch seconds; callers must format it themselves.
     */
    public String getBirthday() {
        return birthday;
    }

    public String getSeniority() {
        return seniority;
    }

    public String getCity() {
        return city;
    }

    public String getSupplier_no() {
        return supplier_no;
    }

    public String getHuhang_id() {
        return huhang_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWork_id() {
        return work_id;
    }

    public String getPromo_code() {
        return promo_code;
    }

    public String getId_number() {
        return id_number;
    }

    public String getCard_holder() {
        return card_holder;
    }

    public String getCard_bank() {
        return card_bank;
    }

    public String getCard_no() {
        return card_no;
    }
}
