/*
 * Loads a province, city and town hierarchy from the bundled asset "area.json" once, when the
 * single instance is first requested, and exposes it as three index-aligned lists. Raw text comes
 * from GetProvinceUtil, parseData turns it into Province2 objects, and initJsonData splits those
 * into per-level lists. Index i refers to the same province in all three lists, and index c to the
 * same city in the second and third.
 */
package com.renreto.consciencehouse.utils.city;

import com.google.gson.Gson;
import com.renreto.consciencehouse.utils.city.model.Province2;
import com.renreto.consciencehouse.utils.city.model.Province2.AreaBean;
import com.renreto.consciencehouse.utils.city.model.Province2.CityBean;

import java.util.ArrayList;

import org.json.JSONArray;

public class CityUtil2 {

    private static CityUtil2 mCityUtil;
    private ArrayList<Province2> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<Province2.CityBean>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Province2.AreaBean>>> options3Items = new ArrayList<>();

    private CityUtil2() {
        initJsonData();
    }

    /**
     * Creates the instance lazily with double-checked locking, so only the first caller reads and
     * parses the asset. Later calls return the same instance and the same lists.
     */
    public static CityUtil2 getInstance(){

        if (mCityUtil == null){
            synchronized (CityUtil2.class){
                if (mCityUtil == null){
                    mCityUtil = new CityUtil2();
                }
            }
        }
        return mCityUtil;
    }

    /**
     * The getters return the live lists rather than copies, so any change a caller makes is seen
     * by every other user of the instance.
     */
    public ArrayList<Province2> getOpt1(){
        return this.options1Items;
    }

    public ArrayList<ArrayList<Province2.CityBean>> getOpt2(){
        return this.options2Items;
    }

    public ArrayList<ArrayList<ArrayList<Province2.AreaBean>>> getOpt3(){
        return this.options3Items;
    }



    private void initJsonData() {//解析数据

        GetProvinceUtil getProvinceUtil = new GetProvinceUtil();
        String JsonData = getProvinceUtil.getJson("area.json");//获取assets目录下的json文件数据

        ArrayList<Province2> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        // For a province with 3 cities, this adds one 3-element city list to options2Items and one
        // list of 3 town lists to options3Items. That keeps position i aligned with options1Items.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<CityBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<AreaBean>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getArea().size(); c++) {//遍历该省份的所有城市
                CityBean city = jsonBean.get(i).getArea().get(c);
                cityList.add(city);//添加城市
                ArrayList<AreaBean> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                city_AreaList.addAll(jsonBean.get(i).getArea().get(c).getTown());
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList);

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }

    }



    /**
     * Each array element is parsed separately with Gson. If the text is not a JSON array, or an
     * element fails to parse, the stack trace is printed and the provinces parsed so far are
     * returned, so empty input yields an empty list.
     */
    public ArrayList<Province2> parseData(String result) {//Gson 解析
        ArrayList<Province2> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                Province2 entity = gson.fromJson(data.optJSONObject(i).toString(), Province2.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }


}
