/*
 * Maps the sign-in answer down to the driver: data holds user, and user holds the id and token
 * sent with later requests. User also holds the car's duty state and service type, and the
 * certification states of the express and tailored-taxi services. Every bean below data is
 * Serializable, so the user can travel in Intents or be stored whole; a nested type that was not
 * would make that fail. The certification setters let the held user show a new state without
 * signing in again.
 */
package cn.seldenor.ezcx.client.apublic.model.entity;

import java.io.Serializable;

/**
 * The sign-in answer; data.user is the signed-in driver that the App holds. Certification states
 * are 0 under review, 1 passed, 2 refused.
 */
public class UserEntry extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public static class UserBean implements Serializable {

            /**
             * The driver's id, the uid of requests.
             */
            private int id;
            /**
             * Sent as the "token" key beside the id ("uid") in ApiClient's calls, e.g.
             * getShareInfo(user.getId(), user.getToken()).
             */
            private String token;
            private CarStatusBean car_status;
            /**
             * Express certification states, each 0, 1 or 2 as in the class comment. A new
             * submission can be shown with setExpress_certify_one(0), which puts that step back
             * under review.
             */
            private int express_certify_one;
            private int express_certify_two;
            /**
             * Only readable; express_owner_certify, below, is only writable.
             */
            private int express_certify_id;
            private int express_owner_certify;
            private TailoredTaxiCertifyStateBean tailored_taxi_certify_state;

            public int getId() {
                return id;
            }

            public String getToken() {
                return token;
            }

            public CarStatusBean getCar_status() {
                return car_status;
            }

            public int getExpress_certify_one() {
                return express_certify_one;
            }

            public void setExpress_certify_one(int express_certify_one) {
                this.express_certify_one = express_certify_one;
            }

            public int getExpress_certify_two() {
                return express_certify_two;
            }

            public void setExpress_certify_two(int express_certify_two) {
                this.express_certify_two = express_certify_two;
            }

            public int getExpress_certify_id() {
                return express_certify_id;
            }

            public void setExpress_owner_certify(int express_owner_certify) {
                this.express_owner_certify = express_owner_certify;
            }

            public TailoredTaxiCertifyStateBean getTailored_taxi_certify_state() {
                return tailored_taxi_certify_state;
            }

            /**
             * stasus 1 is on duty; service_type 2 express, 3 tailored taxi, 4 designated driver,
             * 12 taxi; is_underway 1 while a trip is under way.
             */
            public static class CarStatusBean implements Serializable {

                /**
                 * Only getters here: the duty state, service type and is_underway are read as sent
                 * and never changed on the client.
                 */
                private int stasus;
                private int service_type;
                private int is_underway;

                public int getStasus() {
                    return stasus;
                }

                public int getService_type() {
                    return service_type;
                }

                public int getIs_underway() {
                    return is_underway;
                }
            }

            /**
             * The tailored-taxi counterpart of the express states above, under other names.
             * certify_one, certify_two and certify_id match express_certify_one, _two and _id, and
             * taxi_owner_certify matches express_owner_certify, with the same split into readable
             * and writable fields.
             */
            public static class TailoredTaxiCertifyStateBean implements Serializable {

                private int certify_one;
                private int certify_two;
                private int certify_id;
                private int taxi_owner_certify;

                public int getCertify_one() {
                    return certify_one;
                }

                public void setCertify_one(int certify_one) {
                    this.certify_one = certify_one;
                }

                public int getCertify_two() {
                    return certify_two;
                }

                public void setCertify_two(int certify_two) {
                    this.certify_two = certify_two;
                }

                public int getCertify_id() {
                    return certify_id;
                }

                public void setTaxi_owner_certify(int taxi_owner_certify) {
                    this.taxi_owner_certify = taxi_owner_certify;
                }
            }
        }
    }
}
