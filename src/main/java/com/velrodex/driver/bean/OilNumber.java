package com.velrodex.driver.bean;

/**
 * A chip name (oil number, brand, order) plus whether it is selected.
 */
public class OilNumber {
    private String name;
    private boolean select;

    public OilNumber() {
    }

    public OilNumber(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
