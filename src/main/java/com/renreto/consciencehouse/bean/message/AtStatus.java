/*
 * xUtils database entity for the at_status table that maps a string key to one boolean status. The
 * key is stored in the id column and is read and written through getRedPacketID and
 * setRedPacketID.
 */
package com.renreto.consciencehouse.bean.message;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "at_status")
public class AtStatus {
    // id非自增，需要手动设置id
    @Column(name = "id", isId = true, autoGen = false)
    private String recontactID;
    @Column(name = "status")
    private boolean status;


    public AtStatus() {
    }

    public AtStatus(String recontactID, boolean status) {
        this.recontactID = recontactID;
        this.status = status;
    }

    public String getRedPacketID() {
        return recontactID;
    }

    public void setRedPacketID(String recontactID) {
        this.recontactID = recontactID;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
