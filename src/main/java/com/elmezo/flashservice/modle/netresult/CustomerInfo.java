package com.elmezo.flashservice.modle.netresult;

import com.elmezo.flashservice.modle.Location;

/**
 * Holds company details. Every field starts null, and each getter returns exactly what its setter
 * last stored, with no checks or copying.
 */
public class CustomerInfo {
    /**
     * Location here is com.elmezo.flashservice.modle.Location by import. RegistInfo has no import
     * and binds Location in its own package.
     */
    private Location company_address;
    /**
     * The other fields are plain strings, kept in the snake_case form the result types here use.
     */
    private String company_contact;
    private String company_devices;
    private String company_tel;
    private String company_title;
    private String company_workers;
    private String require_services;

    /**
     * @return the company_address
     */
    public Location getCompany_address() {
        return company_address;
    }

    /**
     * @param company_address the company_address to set
     */
    public void setCompany_address(Location company_address) {
        this.company_address = company_address;
    }

    /**
     * @return the company_contact
     */
    public String getCompany_contact() {
        return company_contact;
    }

    /**
     * @param company_contact the company_contact to set
     */
    public void setCompany_contact(String company_contact) {
        this.company_contact = company_contact;
    }

    /**
     * @return the company_devices
     */
    public String getCompany_devices() {
        return company_devices;
    }

    /**
     * @param company_devices the company_devices to set
     */
    public void setCompany_devices(String company_devices) {
        this.company_devices = company_devices;
    }

    /**
     * @return the company_tel
     */
    public String getCompany_tel() {
        return company_tel;
    }

    /**
     * @param company_tel the company_tel to set
     */
    public void setCompany_tel(String company_tel) {
        this.company_tel = company_tel;
    }

    /**
     * @return the company_title
     */
    public String getCompany_title() {
        return company_title;
    }

    /**
     * @param company_title the company_title to set
     */
    public void setCompany_title(String company_title) {
        this.company_title = company_title;
    }

    /**
     * @return the company_workers
     */
    public String getCompany_workers() {
        return company_workers;
    }

    /**
     * @param company_workers the company_workers to set
     */
    public void setCompany_workers(String company_workers) {
        this.company_workers = company_workers;
    }

    /**
     * @return the require_services
     */
    public String getRequire_services() {
        return require_services;
    }

    /**
     * @param require_services the require_services to set
     */
    public void setRequire_services(String require_services) {
        this.require_services = require_services;
    }

}
