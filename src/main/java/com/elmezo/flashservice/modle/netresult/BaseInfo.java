package com.elmezo.flashservice.modle.netresult;

/**
 * The "profile" object sent with the registration. The field names are the JSON keys; gender is
 * "1" male, "2" female, image_id the avatar's image id.
 */
public class BaseInfo {
    private String name;
    private String gender;
    private String education;
    private String city;
    private String birthday;
    private String seniority;
    private String image_id;
    private String supplier_no;

    public BaseInfo() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public void setSupplier_no(String supplier_no) {
        this.supplier_no = supplier_no;
    }
}
