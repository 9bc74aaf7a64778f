package com.elmezo.flashservice.util;

public class PhoneUtils {

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean checkPhoneNum(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
