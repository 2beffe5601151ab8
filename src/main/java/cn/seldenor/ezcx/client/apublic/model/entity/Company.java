package cn.seldenor.ezcx.client.apublic.model.entity;

import java.util.List;

/**
 * The taxi companies a driver can belong to.
 */
public class Company extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String company_name;

        public String getCompany_name() {
            return company_name;
        }
    }
}
