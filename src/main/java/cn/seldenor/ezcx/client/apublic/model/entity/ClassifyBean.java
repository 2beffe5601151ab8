package cn.seldenor.ezcx.client.apublic.model.entity;

import java.io.Serializable;

/**
 * A car type picked on SelectCartypeAty: brand, model, colour and emissions. Serializable, as it
 * comes back in the result Intent.
 */
public class ClassifyBean implements Serializable {

    private String brandName;
    private String modelName;
    private String colorName;
    private String emissions;

    public String getBrandName() {
        return brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getColorName() {
        return colorName;
    }

    public String getEmissions() {
        return emissions;
    }
}
