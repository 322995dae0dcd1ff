package com.renreto.consciencehouse.utils.city.model;

import java.util.List;

/**
 * A province of area.json with its cities (area), each city with its districts (town). The picker
 * shows getPickerViewText() at each level.
 */
public class Province2 {
    private String id;
    private String name;
    private List<CityBean> area;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getArea() {
        return area;
    }

    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String id;
        private String name;
        private List<AreaBean> town;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<AreaBean> getTown() {
            return town;
        }

        public String getPickerViewText() {
            return name;
        }
    }

    public static class AreaBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPickerViewText() {
            return name;
        }
    }
}
