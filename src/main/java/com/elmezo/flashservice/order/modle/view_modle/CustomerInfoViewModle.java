/*
 * Prepares a customer company's details for display. Setters store the raw fields, and the
 * getDetail getters turn them into text. One joins the address parts; the others map a 1-based
 * numeric code to an entry of a string-array resource through ResourceUtil and the held Context.
 * The Context must be set, by the constructor or setmContext, before those mapped getters run.
 * Each detail getter recomputes from the raw fields on every call, and none of them reads the
 * value its matching setter stores.
 */
package com.elmezo.flashservice.order.modle.view_modle;

import android.content.Context;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.Location;
import com.elmezo.flashservice.util.ResourceUtil;

public class CustomerInfoViewModle {

    /**
     * Used by the detail getters to look up string-array resources.
     */
    private Context mContext;

    private Location company_address;
    private String company_contact;
    private String company_devices;
    private String company_tel;
    private String company_title;
    private String company_workers;
    private String detailAddress;
    private String detailCompanyDevices;
    private String detailRequirsServices;
    private String detailWorks;
    private String require_services;

    public CustomerInfoViewModle(Context mContext) {
        this.mContext = mContext;

    }


    public Location getCompany_address() {
        return company_address;
    }

    public void setCompany_address(Location company_address) {
        this.company_address = company_address;
    }

    public String getCompany_contact() {
        return company_contact;
    }

    public void setCompany_contact(String company_contact) {
        this.company_contact = company_contact;
    }

    public String getCompany_devices() {
        return company_devices;
    }

    public void setCompany_devices(String company_devices) {
        this.company_devices = company_devices;
    }

    public String getCompany_tel() {
        return company_tel;
    }

    public void setCompany_tel(String company_tel) {
        this.company_tel = company_tel;
    }

    public String getCompany_title() {
        return company_title;
    }

    public void setCompany_title(String company_title) {
        this.company_title = company_title;
    }

    public String getCompany_workers() {
        return company_workers;
    }

    public void setCompany_workers(String company_workers) {
        this.company_workers = company_workers;
    }

    public String getDetailAddress() {
        // Returns an empty string when no address is set. Otherwise it joins the location's name
        // and number with one space, so name "Main St" and number "12" give "Main St 12".
        return company_address==null ?"":company_address.getName()+" "+company_address.getNo();
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getDetailCompanyDevices() {
        // Codes are 1-based, so the stored value minus one is the array index: "3" picks entry 2
        // of it_device_count. Null or empty gives "". Text that does not parse becomes 0, so index
        // -1 is passed.
        return isEmpty(company_devices) ?"":ResourceUtil.getResourceByIndex(mContext,R.array.it_device_count,parseInt(company_devices)-1);
    }

    public void setDetailCompanyDevices(String detailCompanyDevices) {
        this.detailCompanyDevices = detailCompanyDevices;
    }

    public String getDetailRequirsServices() {
        // Same 1-based mapping against the service_times array, driven by require_services: "1"
        // picks entry 0.
        return isEmpty(require_services) ?"":ResourceUtil.getResourceByIndex(mContext, R.array.service_times, parseInt(require_services) - 1);
    }

    public void setDetailRequirsServices(String detailRequirsServices) {
        this.detailRequirsServices = detailRequirsServices;
    }

    public String getDetailWorks() {
        // Same mapping against staff_count, driven by company_workers, which getCompany_workers
        // returns unmapped.
        return isEmpty(company_workers) ?"": ResourceUtil.getResourceByIndex(mContext,R.array.staff_count,parseInt(company_workers)-1);
    }

    public void setDetailWorks(String detailWorks) {
        this.detailWorks = detailWorks;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public String getRequire_services() {
        return require_services;
    }

    public void setRequire_services(String require_services) {
        this.require_services = require_services;
    }

    /**
     * Only null and the empty string count as empty; a lone space counts as a value.
     */
    public boolean isEmpty(String str){
        return str == null || "".equals(str);
    }

    /**
     * 转换失败则为0
     */
    public int parseInt(String str){
        int n = 0;
        try {
            // Catches any exception, so null, blank text or "2.5" all leave n at 0.
            n = Integer.parseInt(str);
        }catch (Exception e){

        }
        return n;
    }

}
