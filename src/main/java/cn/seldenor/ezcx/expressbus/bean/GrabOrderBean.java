package cn.seldenor.ezcx.expressbus.bean;

import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;

/**
 * The answer to grabbing an order: data.stroke_id is the stroke the order now belongs to.
 */
public class GrabOrderBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int stroke_id;

        public int getStroke_id() {
            return stroke_id;
        }
    }
}
