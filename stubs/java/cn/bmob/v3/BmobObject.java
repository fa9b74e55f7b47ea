package cn.bmob.v3;

import java.io.Serializable;

/**
 * Stand-in for the Bmob cloud SDK's base object: the beans keep only the object id here; the app
 * reads them from its own server.
 */
public class BmobObject implements Serializable {
    private String objectId;

    public String getObjectId() {
        return objectId;
    }
}
