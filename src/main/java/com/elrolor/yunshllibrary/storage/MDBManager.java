package com.elrolor.yunshllibrary.storage;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * xUtils database holder (x.Ext.init must run first). Each createDatabase opens (creating if need
 * be) "<name>.db" and makes it the one getDbManager returns.
 */
public class MDBManager {
    private static MDBManager instance;
    private DbManager dbManager;

    private MDBManager() {
    }

    public static synchronized MDBManager getInstance() {
        if (instance == null) {
            instance = new MDBManager();
        }
        return instance;
    }

    public void createDatabase(String name) {
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbName(name + ".db")
                .setDbVersion(1)
                .setAllowTransaction(true);
        try {
            dbManager = x.getDb(config);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public DbManager getDbManager() {
        return dbManager;
    }
}
