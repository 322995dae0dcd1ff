/*
 * Three-level area data for a cascading picker: a province holds cities in area, and each city
 * holds districts in town. Each level implements IPickerViewData by returning its name, so the
 * picker text is null wherever a name is missing.
 */
package com.renreto.consciencehouse.utils.city.model;

import com.renreto.consciencehouse.view.pickerview.OptionsPickerView;

import java.util.List;

/**
 * A province of area.json with its cities (area), each city with its districts (town). The picker
 * shows getPickerViewText() at each level.
 */
public class Province2 implements OptionsPickerView.IPickerViewData {
    private String id;
    private String name;
    /**
     * Null unless filled in, so callers check it before indexing.
     */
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

    public static class CityBean implements OptionsPickerView.IPickerViewData {
        private String id;
        private String name;
        /**
         * Null unless filled in, like area above.
         */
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

    public static class AreaBean implements OptionsPickerView.IPickerViewData {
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
