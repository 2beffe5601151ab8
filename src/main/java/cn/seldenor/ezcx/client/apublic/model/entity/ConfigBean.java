package cn.seldenor.ezcx.client.apublic.model.entity;

/**
 * A long-connection message carrying the app config: data.encrypt_state is "1" when requests are
 * encrypted, "0" when not.
 */
public class ConfigBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String encrypt_state;

        public String getEncrypt_state() {
            return encrypt_state;
        }
    }
}
