/*
 * Carries a configuration response: BaseBean's status fields plus a DataBean of connection
 * settings for a Redis server, a socket host and an order socket port. All values, including
 * ports, are kept as strings, so any consumer must parse and check them. An empty or non-numeric
 * port only fails where it is parsed.
 */
package cn.seldenor.ezcx.client.apublic.model.entity;

public class ConfigEntity extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Each field stays null until set; nothing here supplies defaults.
         */
        private String redis_host;
        private String redis_password;
        /**
         * The port is held as a string, so a value such as "8080" must be converted with
         * Integer.parseInt before use.
         */
        private String redis_port;
        private String redis_perfix;
        private String wokerman_host;
        private String wokerman_port;
        private String socket_send_orders_port;

        public String getRedis_host() {
            return redis_host;
        }

        public String getRedis_password() {
            return redis_password;
        }

        public String getRedis_port() {
            return redis_port;
        }

        public String getRedis_perfix() {
            return redis_perfix;
        }

        public String getWokerman_host() {
            return wokerman_host;
        }

        public String getWokerman_port() {
            return wokerman_port;
        }

        public String getSocket_send_orders_port() {
            return socket_send_orders_port;
        }

        public void setRedis_host(String redis_host) {
            this.redis_host = redis_host;
        }

        public void setRedis_password(String redis_password) {
            this.redis_password = redis_password;
        }

        public void setRedis_port(String redis_port) {
            this.redis_port = redis_port;
        }

        public void setRedis_perfix(String redis_perfix) {
            this.redis_perfix = redis_perfix;
        }

        public void setWokerman_host(String wokerman_host) {
            this.wokerman_host = wokerman_host;
        }

        public void setWokerman_port(String wokerman_port) {
            this.wokerman_port = wokerman_port;
        }

        public void setSocket_send_orders_port(String socket_send_orders_port) {
            this.socket_send_orders_port = socket_send_orders_port;
        }

        /**
         * The password field is left out of this string, so logging the DataBean prints the hosts,
         * ports and prefix but not the password; null fields print as "null".
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "redis_host='" + redis_host + '\'' +
                    ", redis_port='" + redis_port + '\'' +
                    ", redis_perfix='" + redis_perfix + '\'' +
                    ", wokerman_host='" + wokerman_host + '\'' +
                    ", wokerman_port='" + wokerman_port + '\'' +
                    ", socket_send_orders_port='" + socket_send_orders_port + '\'' +
                    '}';
        }
    }
}
