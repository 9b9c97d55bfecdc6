/*
 * Builds option lists for selection widgets: diesel grades, fuel grades, distances, brands, sort
 * orders and pump numbers. Each call returns a new ArrayList of new OilNumber items, every one
 * created with false as its second argument. Because of this, a caller may change items in its own
 * list without affecting lists returned by other calls.
 */
package com.velrodex.driver.utils;

import com.velrodex.driver.bean.OilNumber;

import java.util.ArrayList;

public class OilUtils {

    /**
     * Six entries in the order added, so index 0 is "0#" and index 5 is "B5柴油".
     */
    public static ArrayList<OilNumber> getDieselBeanType() {
        ArrayList<OilNumber> data = new ArrayList<>();
        data.add(new OilNumber("0#", false));
        data.add(new OilNumber("-10#", false));
        data.add(new OilNumber("-20#", false));
        data.add(new OilNumber("-35#", false));
        data.add(new OilNumber("5#", false));
        data.add(new OilNumber("B5柴油", false));
        return data;
    }

    /**
     * Six grades running from "-40#" up to "0#". Some labels also appear in the diesel list, but
     * as separate objects.
     */
    public static ArrayList<OilNumber> getOilType() {
        ArrayList<OilNumber> data = new ArrayList<>();
        data.add(new OilNumber("-40#", false));
        data.add(new OilNumber("-35#", false));
        data.add(new OilNumber("-30#", false));
        data.add(new OilNumber("-20#", false));
        data.add(new OilNumber("-10#", false));

        data.add(new OilNumber("0#", false));
        return data;
    }

    /**
     * Distances are held as strings, not numbers, so a caller needing arithmetic must parse them;
     * for example, index 2 gives "15".
     */
    public static ArrayList<OilNumber> getKilometer() {
        ArrayList<OilNumber> data = new ArrayList<>();
        data.add(new OilNumber("6", false));
        data.add(new OilNumber("10", false));
        data.add(new OilNumber("15", false));
        data.add(new OilNumber("20", false));
        data.add(new OilNumber("50", false));
        return data;
    }

    /**
     * Five brand labels in fixed order, with the catch-all "其他" last at index 4.
     */
    public static ArrayList<OilNumber> getBrand() {
        ArrayList<OilNumber> data = new ArrayList<>();
        data.add(new OilNumber("品牌优选", false));
        data.add(new OilNumber("中国海油", false));
        data.add(new OilNumber("壳牌", false));
        data.add(new OilNumber("和顺石油", false));
        data.add(new OilNumber("其他", false));
        return data;
    }

    /**
     * Three sort modes. A caller that maps list position to mode depends on this order, with
     * "智能排序" at index 0.
     */
    public static ArrayList<OilNumber> getOrder() {
        ArrayList<OilNumber> data = new ArrayList<>();
        data.add(new OilNumber("智能排序", false));
        data.add(new OilNumber("价格优先", false));
        data.add(new OilNumber("距离优先", false));
        return data;
    }

    /**
     * Ten pump labels, where index i holds pump i+1; for example, index 0 is "1号" and index 9 is
     * "10号".
     */
    public static ArrayList<OilNumber> getOilGun() {
        ArrayList<OilNumber> data = new ArrayList<>();
        data.add(new OilNumber("1号", false));
        data.add(new OilNumber("2号", false));
        data.add(new OilNumber("3号", false));
        data.add(new OilNumber("4号", false));
        data.add(new OilNumber("5号", false));
        data.add(new OilNumber("6号", false));
        data.add(new OilNumber("7号", false));
        data.add(new OilNumber("8号", false));
        data.add(new OilNumber("9号", false));
        data.add(new OilNumber("10号", false));
        return data;
    }
}
