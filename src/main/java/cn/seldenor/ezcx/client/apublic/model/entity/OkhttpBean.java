package cn.seldenor.ezcx.client.apublic.model.entity;

/**
 * The raw text of one long-connection message, posted on EventBus.
 */
public class OkhttpBean {

    private String text;

    public OkhttpBean(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
