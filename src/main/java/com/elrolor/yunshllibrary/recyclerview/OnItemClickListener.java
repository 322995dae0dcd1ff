/*
 * Receives an item click with the clicked view and its adapter position.
 */
package com.elrolor.yunshllibrary.recyclerview;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
