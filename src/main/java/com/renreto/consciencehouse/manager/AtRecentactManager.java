/*
 * Stores and reads AtStatus records through the shared xUtils DbManager held by MDBManager. A save
 * inserts or replaces a record, and a lookup by primary key reports that record's status flag.
 */
package com.renreto.consciencehouse.manager;

import com.renreto.consciencehouse.bean.message.AtStatus;
import com.elrolor.yunshllibrary.storage.MDBManager;

import org.xutils.ex.DbException;

public class AtRecentactManager {

    public static AtRecentactManager newInstance(){
        return new AtRecentactManager();
    }

    public void saveAtRecentact(AtStatus atRecentact){
        try {
            // A DbException is only printed, so the caller gets no sign that the save failed.
            MDBManager.getInstance().getDbManager().saveOrUpdate(atRecentact);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public boolean isAt(String id){
        try {
            AtStatus atRecentact = MDBManager.getInstance().getDbManager().findById(AtStatus.class,id);
            if (atRecentact != null)
                return atRecentact.isStatus();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // This is reached when no record has this id or the lookup threw, so both cases count as
        // not set.
        return false;
    }

}
