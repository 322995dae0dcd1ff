package com.renreto.consciencehouse.bean;

/**
 * A city row of the city list; the top row shows the grid of fixed cities.
 */
public class CityBean {
    private String name;
    private boolean top;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isTop() {
        return top;
    }
}
