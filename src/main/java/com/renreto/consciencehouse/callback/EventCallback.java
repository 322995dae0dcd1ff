/*
 * Single-method callback that receives an EventID, one WebParamData, a collection of them, and
 * extra arguments.
 */
package com.renreto.consciencehouse.callback;

import com.renreto.consciencehouse.utils.EventID;
import com.renreto.consciencehouse.webview.ShyWebview;

import java.util.Collection;

public interface EventCallback {


    void updateView(EventID id, ShyWebview.WebParamData data, Collection<? extends ShyWebview.WebParamData> dataList,Object... extData);

}
