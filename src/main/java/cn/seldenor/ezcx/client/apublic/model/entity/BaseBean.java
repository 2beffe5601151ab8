package cn.seldenor.ezcx.client.apublic.model.entity;

import java.io.Serializable;

/**
 * The envelope of every server answer: status 200 is success, error_desc says why not.
 */
public class BaseBean implements Serializable {

    private int status;
    private String error_desc;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError_desc() {
        return error_desc;
    }

    public void setError_desc(String error_desc) {
        this.error_desc = error_desc;
    }
}
