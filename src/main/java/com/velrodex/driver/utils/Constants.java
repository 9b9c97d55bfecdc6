/*
 * Holds app-wide static values: paging defaults kept as strings, server and image base addresses,
 * links to the service and privacy agreement pages, request paths, last known coordinates, a key
 * string and user-facing error messages.
 */
package com.velrodex.driver.utils;

public class Constants {

    public static String PAGE_NUMBER= "1";
    public static String PAGE_SIZE= "10";

    public static String BASE_URL = "https://www.driver-app.example:8080/xtjy_hd/";//基地址
    public static String BASE_IMAGE_URL = "https://files.driver-app.example/";//图片基地址

    public static String BASE_FWXY_URL = "http://www.driver-app.example/app-xtjy/xtjy_fwxy_js.html";//服务协议
    public static String BASE_YSZC_URL = "http://www.driver-app.example/app-xtjy/xtjy_yszc_sj_js.html";//隐私协议

    /**
     * Not final, so code can replace it at runtime, and every reader sees whatever value was last
     * assigned.
     */
    public static String TOKEN= "";//token

    public static final String SMS_SEND_CODE="/sms/sendCode";
    public static final String APP_LOGIN="/app/login";
    public static final String APP_LOGIN_OUT="/app/loginout";


    /**
     * Both start at 0.0 and are mutable, so a newer position can be stored here for other code to
     * read.
     */
    public static double M_LONGITUDE = 0.0;//经度
    public static double M_LATITUDE = 0.0;//纬度

    public static final String AES_SECRET_KEY = "REPLACE_WITH_KEY";



    public static final String ERROR_OTHER="请求失败";
    public static final String ERROR_NETWORK="网络异常";
    public static final String ERROR_JSON_PARSE="数据解析失败";

}
