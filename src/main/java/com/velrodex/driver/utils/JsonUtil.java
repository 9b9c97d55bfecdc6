package com.velrodex.driver.utils;

public class JsonUtil {

    /**
     * Never null: null gives "", anything else its toString().
     */
    public static String strCheckNull(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
