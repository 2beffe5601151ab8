package cn.seldenor.ezcx.client.apublic.model.entity;

/**
 * The answer to cancelling an order. The code hands data on as a whole and reads none of its
 * fields.
 */
public class QuxiaoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
    }
}
