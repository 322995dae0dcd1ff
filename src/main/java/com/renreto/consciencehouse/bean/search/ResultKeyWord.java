/*
 * Search result wrapper that holds a list of MoblieBean entries under data, which stays null until
 * set.
 */
package com.renreto.consciencehouse.bean.search;

import java.util.List;

public class ResultKeyWord {

    private List<MoblieBean> data;

    public List<MoblieBean> getData() {
        return data;
    }

    public void setData(List<MoblieBean> data) {
        this.data = data;
    }

}
