package cn.seldenor.ezcx.client.apublic.model.entity;

import java.util.List;

/**
 * The car types a driver can choose for a vehicle (brand, model, colour, emissions).
 */
public class CarTypeBean extends BaseBean {

    private List<ClassifyBean> data;

    public List<ClassifyBean> getData() {
        return data;
    }
}
