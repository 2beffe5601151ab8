/*
 * Holds a certification-status response: the status fields inherited from BaseBean plus one data
 * object that carries two independent sections. certify_one holds a person's identity and
 * driving-licence details, and certify_two holds vehicle and permit details. Every class in the
 * tree implements Serializable, so the whole object graph can be written out or passed in an
 * Intent extra; a non-serializable nested field would make that throw NotSerializableException.
 * The classes only store values. Nothing converts, validates or links the two sections, so callers
 * must handle absent sections and default values themselves.
 */
package cn.seldenor.ezcx.client.apublic.model.entity;

import java.io.Serializable;

/**
 * Top-level result wrapper; its status fields come from BaseBean and only data is added here.
 */
public class CertificationstatusBean extends BaseBean implements Serializable {

    /**
     * Null until set, so callers reading getData().getCertify_one() must check each level for
     * null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created and serialized without an enclosing
     * CertificationstatusBean instance.
     */
    public static class DataBean  implements Serializable {

        /**
         * Either section may be null on its own when it was never set.
         */
        private CertifyOneBean certify_one;
        private CertifyTwoBean certify_two;

        /**
         * Returns the stored section object itself, so changes made through it are seen by every
         * holder of this DataBean.
         */
        public CertifyOneBean getCertify_one() {
            return certify_one;
        }

        public CertifyTwoBean getCertify_two() {
            return certify_two;
        }

        public void setCertify_one(CertifyOneBean certify_one) {
            this.certify_one = certify_one;
        }

        public void setCertify_two(CertifyTwoBean certify_two) {
            this.certify_two = certify_two;
        }

        /**
         * No serialVersionUID is declared, so the default one is computed from the class shape;
         * adding, removing or retyping a field makes earlier serialized copies fail to
         * deserialize.
         */
        public static class CertifyOneBean  implements Serializable {

            private String city_name;
            private String city_code;
            private String real_name;
            /**
             * Age is stored as a string, unlike the numeric fields below, so the caller must parse
             * it before doing arithmetic on it.
             */
            private String age;

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            /**
             * Unset int fields read as 0, so a 0 from getCertify_id, getState or getGender can
             * mean either a real 0 or a value that was never set.
             */
            private int certify_id;
            private int state;
            private int gender;
            /**
             * Photo, number and card fields are plain strings; this class neither loads nor checks
             * what they hold.
             */
            private String driving_license_photo;
            private String driving_license_number;
            private String identity_card_front;
            private String identity_card_back;
            /**
             * Declared as a long rather than an int, so values above Integer.MAX_VALUE
             * (2147483647) fit; an unset value reads as 0.
             */
            private long receive_date;
            private String driving_license_deputy;

            /**
             * Getters return fields as stored, and string getters return null for values never
             * set.
             */
            public String getCity_name() {
                return city_name;
            }

            public String getCity_code() {
                return city_code;
            }

            public String getReal_name() {
                return real_name;
            }

            public int getCertify_id() {
                return certify_id;
            }

            public int getGender() {
                return gender;
            }

            public String getDriving_license_photo() {
                return driving_license_photo;
            }

            public String getDriving_license_number() {
                return driving_license_number;
            }

            /**
             * Returns 0 if the value was never set.
             */
            public long getReceive_date() {
                return receive_date;
            }

            /**
             * The meaning of each state number is decided by callers; this class only carries it.
             */
            public int getState() {
                return state;
            }

            public String getIdentity_card_front() {
                return identity_card_front;
            }

            public String getIdentity_card_back() {
                return identity_card_back;
            }

            /**
             * Returns null when never set, like every string getter here.
             */
            public String getDriving_license_deputy() {
                return driving_license_deputy;
            }

            /**
             * Setters assign without checks; null and empty strings are stored as given.
             */
            public void setCity_name(String city_name) {
                this.city_name = city_name;
            }

            public void setCity_code(String city_code) {
                this.city_code = city_code;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }


            public void setCertify_id(int certify_id) {
                this.certify_id = certify_id;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public void setDriving_license_photo(String driving_license_photo) {
                this.driving_license_photo = driving_license_photo;
            }

            public void setDriving_license_number(String driving_license_number) {
                this.driving_license_number = driving_license_number;
            }

            /**
             * Accepts any long, including negative values; there is no range check.
             */
            public void setReceive_date(long receive_date) {
                this.receive_date = receive_date;
            }

            public void setState(int state) {
                this.state = state;
            }

            public void setIdentity_card_front(String identity_card_front) {
                this.identity_card_front = identity_card_front;
            }

            public void setIdentity_card_back(String identity_card_back) {
                this.identity_card_back = identity_card_back;
            }

            public void setDriving_license_deputy(String driving_license_deputy) {
                this.driving_license_deputy = driving_license_deputy;
            }
        }

        /**
         * Follows the same serialization rules as CertifyOneBean: it is serializable, declares no
         * serialVersionUID and stores fields plainly.
         */
        public static class CertifyTwoBean implements Serializable {

            /**
             * This state is separate from the one in CertifyOneBean, so each section carries its
             * own status.
             */
            private int state;
            /**
             * owner_name is declared and accessed ahead of the other fields but otherwise behaves
             * like them.
             */
            private String owner_name;

            public String getOwner_name() {
                return owner_name;
            }

            public void setOwner_name(String owner_name) {
                this.owner_name = owner_name;
            }

            private String taxi_enterprise;
            private String vehicle_brand;
            private String engine_number;
            private String vehicle_identification_number;
            private String emissions;
            private String licence_plate;
            /**
             * Held as a long like receive_date, so it reads 0 when unset.
             */
            private long vehicle_registration_date;
            /**
             * The document and photo fields below are plain strings passed through unchanged.
             */
            private String vehicle_operating_license;
            private String driver_qualification_certificate;
            private String commercial_policy_photo;
            private String job_seniority_card;
            private String service_supervision_card;
            private String driving_permit_photo;
            private String driving_permit_deputy_page;
            private String mancar_group_photo;

            /**
             * Returns 0 when state was never set.
             */
            public int getState() {
                return state;
            }

            /**
             * Each getter returns the stored value, or null for strings never set.
             */
            public String getTaxi_enterprise() {
                return taxi_enterprise;
            }

            public String getVehicle_brand() {
                return vehicle_brand;
            }

            public String getEngine_number() {
                return engine_number;
            }

            public String getVehicle_identification_number() {
                return vehicle_identification_number;
            }

            public String getEmissions() {
                return emissions;
            }

            public String getLicence_plate() {
                return licence_plate;
            }

            /**
             * Returns 0 for a date that was never set.
             */
            public long getVehicle_registration_date() {
                return vehicle_registration_date;
            }

            public String getVehicle_operating_license() {
                return vehicle_operating_license;
            }

            public String getDriver_qualification_certificate() {
                return driver_qualification_certificate;
            }

            public String getCommercial_policy_photo() {
                return commercial_policy_photo;
            }

            public String getJob_seniority_card() {
                return job_seniority_card;
            }

            public String getService_supervision_card() {
                return service_supervision_card;
            }

            public String getDriving_permit_photo() {
                return driving_permit_photo;
            }

            public String getDriving_permit_deputy_page() {
                return driving_permit_deputy_page;
            }

            public String getMancar_group_photo() {
                return mancar_group_photo;
            }

            /**
             * As in CertifyOneBean, setters store values without validation.
             */
            public void setState(int state) {
                this.state = state;
            }

            public void setTaxi_enterprise(String taxi_enterprise) {
                this.taxi_enterprise = taxi_enterprise;
            }

            public void setVehicle_brand(String vehicle_brand) {
                this.vehicle_brand = vehicle_brand;
            }

            public void setEngine_number(String engine_number) {
                this.engine_number = engine_number;
            }

            public void setVehicle_identification_number(String vehicle_identification_number) {
                this.vehicle_identification_number = vehicle_identification_number;
            }

            public void setEmissions(String emissions) {
                this.emissions = emissions;
            }

            public void setLicence_plate(String licence_plate) {
                this.licence_plate = licence_plate;
            }

            /**
             * Stores the long exactly as given.
             */
            public void setVehicle_registration_date(long vehicle_registration_date) {
                this.vehicle_registration_date = vehicle_registration_date;
            }

            public void setVehicle_operating_license(String vehicle_operating_license) {
                this.vehicle_operating_license = vehicle_operating_license;
            }

            public void setDriver_qualification_certificate(String driver_qualification_certificate) {
                this.driver_qualification_certificate = driver_qualification_certificate;
            }

            public void setCommercial_policy_photo(String commercial_policy_photo) {
                this.commercial_policy_photo = commercial_policy_photo;
            }

            public void setJob_seniority_card(String job_seniority_card) {
                this.job_seniority_card = job_seniority_card;
            }

            public void setService_supervision_card(String service_supervision_card) {
                this.service_supervision_card = service_supervision_card;
            }

            public void setDriving_permit_photo(String driving_permit_photo) {
                this.driving_permit_photo = driving_permit_photo;
            }

            public void setDriving_permit_deputy_page(String driving_permit_deputy_page) {
                this.driving_permit_deputy_page = driving_permit_deputy_page;
            }

            /**
             * Like every field in this class, mancar_group_photo has a matching getter and setter.
             */
            public void setMancar_group_photo(String mancar_group_photo) {
                this.mancar_group_photo = mancar_group_photo;
            }
        }
    }
}
