package com.elmezo.flashservice;

/**
 * Texts of the invitation that MyCardActivity shares. The caller appends the promo code to text
 * and url.
 */
public class Defaultcontent {
    public static String title = "邀请你成为服务工程师";
    public static String text = "注册时填写我的邀请码";
    public static String url = "http://app.example/files/invite.html?promo_code=";
}
