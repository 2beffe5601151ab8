/*
 * Handles certification step two and the company lookup. Each of the two submit entry points
 * builds the shared vehicle fields with vehicle(), adds its own flags, collects eight photo slots
 * with photos() and hands the chosen ApiClient call to submit(). submit applies LoadingTransformer
 * and sends status 200 to view.submitCertify() and other statuses to a toast. getCompanies follows
 * the same pattern for a city's company list. All requests take uid and token from
 * App.getCurrentUser(), so a signed-in user must be set before any of these calls.
 */
package cn.seldenor.jzcxdriver.presenter;

import android.support.v4.util.ArrayMap;

import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.model.entity.BaseBean;
import cn.seldenor.ezcx.client.apublic.model.entity.Company;
import cn.seldenor.ezcx.client.apublic.model.entity.UserEntry;
import cn.seldenor.ezcx.client.apublic.net.api.ApiClient;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.jzcxdriver.base.App;
import cn.seldenor.jzcxdriver.ui.activity.DriverAuthNext2Aty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Step two of certification (the vehicle): sends the form with its photos as files, and looks up
 * the companies of a city. A photo path that is null (not taken on the screen) is not sent.
 */
public class DriverAuthNext2Presenter extends BasePresenter<DriverAuthNext2Aty> {

    /**
     * The express (or new vehicle) form: certifyId is step one's id (0 for a new vehicle),
     * isUpdate 1 when a refused submission is sent again.
     */
    public void submitAuth(int certifyId, int isUpdate, String licencePlate, String ownerName, String vehicleBrand,
                           long registrationDate, String engineNumber,
                           String drivingPermitPhoto, String commercialPolicyPhoto, String driverQualificationCertificate,
                           String vehicleOperatingLicense, String drivingPermitDeputyPage,
                           String emissions, String vehicleIdentificationNumber, int serviceType,
                           String taxiEnterprise, String mountGuardCardNumber,
                           String serviceSupervisionCard, String mancarGroupPhoto, String jobSeniorityCard) {
        // The common vehicle fields come first. The express-only keys certify_id, is_update and
        // service_type are added after them.
        Map<String, Object> params = vehicle(licencePlate, ownerName, vehicleBrand, registrationDate, engineNumber,
                emissions, vehicleIdentificationNumber, taxiEnterprise, mountGuardCardNumber);
        params.put("certify_id", certifyId);
        params.put("is_update", isUpdate);
        params.put("service_type", serviceType);
        // The whole photo map is passed as the file map; unlike step one, no value is checked
        // against the file system here.
        submit(ApiClient.getInstance().submitCertifyTwo(params, photos(drivingPermitPhoto, commercialPolicyPhoto,
                driverQualificationCertificate, vehicleOperatingLicense, drivingPermitDeputyPage,
                serviceSupervisionCard, mancarGroupPhoto, jobSeniorityCard)));
    }

    /**
     * The tailored-taxi form: type is the driver type (1 tailored taxi), isUpdate 1 when a refused
     * submission is sent again, certifyId step one's id.
     */
    public void submitSpecialAuth(int type, int isUpdate, String licencePlate, String ownerName, String vehicleBrand,
                                  long registrationDate, String engineNumber, int certifyId,
                                  String drivingPermitPhoto, String commercialPolicyPhoto,
                                  String driverQualificationCertificate, String vehicleOperatingLicense,
                                  String drivingPermitDeputyPage, String emissions, String vehicleIdentificationNumber,
                                  String taxiEnterprise, String mountGuardCardNumber,
                                  String serviceSupervisionCard, String mancarGroupPhoto, String jobSeniorityCard) {
        // This uses the same builder as the express form; this form sends the driver type under
        // "type" instead of service_type.
        Map<String, Object> params = vehicle(licencePlate, ownerName, vehicleBrand, registrationDate, engineNumber,
                emissions, vehicleIdentificationNumber, taxiEnterprise, mountGuardCardNumber);
        params.put("type", type);
        params.put("is_update", isUpdate);
        params.put("certify_id", certifyId);
        // Apart from the endpoint and the flag keys, this request carries the same data as
        // submitAuth, including the eight photo slots in the same order.
        submit(ApiClient.getInstance().submitSpecialCertifyTwo(params, photos(drivingPermitPhoto, commercialPolicyPhoto,
                driverQualificationCertificate, vehicleOperatingLicense, drivingPermitDeputyPage,
                serviceSupervisionCard, mancarGroupPhoto, jobSeniorityCard)));
    }

    /** The companies of the city, shown in the screen's picker; a refusal is told with a toast. */
    public void getCompanies(String cityName) {
        // The user comes from the static field on App; with no signed-in user, user.getId() below
        // throws before any request is made.
        UserEntry.DataBean.UserBean user = App.getCurrentUser();
        // The city is sent by name together with the in-memory id and token; the picker is filled
        // only from a status-200 answer.
        subscriptions.add(ApiClient.getInstance().getCompanies(user.getId(), user.getToken(), cityName)
                .compose(new LoadingTransformer<Company>(view))
                .subscribe(new Subscriber<Company>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The null check keeps a failure that arrives after the view is gone from
                        // calling into it.
                        if (view != null) {
                            view.onRequestFailed();
                        }
                    }

                    @Override
                    public void onNext(Company company) {
                        // A result that arrives with no view is dropped without a toast.
                        if (view == null) {
                            return;
                        }
                        if (company.getStatus() == 200) {
                            // The company data is copied into a new ArrayList, so the picker gets
                            // its own list, separate from the response object.
                            view.showCompanyPicker(new ArrayList<>(company.getData()));
                        } else {
                            ToastUtils.show(view, company.getError_desc());
                        }
                    }
                }));
    }

    /**
     * Shared by both submit forms, so a successful submit always ends in view.submitCertify()
     * whichever endpoint was used.
     */
    private void submit(Observable<BaseBean> call) {
        // The view itself is given to LoadingTransformer, matching getCompanies.
        subscriptions.add(call.compose(new LoadingTransformer<BaseBean>(view)).subscribe(new Subscriber<BaseBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // Same guard as in getCompanies: a failure with no view is silently dropped.
                if (view != null) {
                    view.onRequestFailed();
                }
            }

            @Override
            public void onNext(BaseBean bean) {
                if (view == null) {
                    return;
                }
                // Status 200 is the only success value; anything else shows error_desc and leaves
                // the form as it is.
                if (bean.getStatus() == 200) {
                    view.submitCertify();
                } else {
                    ToastUtils.show(view, bean.getError_desc());
                }
            }
        }));
    }

    /** The driver and the vehicle's fields, named as CertifyTwoBean names them. */
    private static Map<String, Object> vehicle(String licencePlate, String ownerName, String vehicleBrand,
                                               long registrationDate, String engineNumber, String emissions,
                                               String vehicleIdentificationNumber, String taxiEnterprise,
                                               String mountGuardCardNumber) {
        // Reads the current user once; both submit forms rely on this for uid and token.
        UserEntry.DataBean.UserBean user = App.getCurrentUser();
        Map<String, Object> params = new ArrayMap<>();
        // Both id and token come from the in-memory user, whereas step one reads them through
        // SpUtils.
        params.put("uid", user.getId());
        params.put("token", user.getToken());
        params.put("licence_plate", licencePlate);
        params.put("owner_name", ownerName);
        params.put("vehicle_brand", vehicleBrand);
        params.put("vehicle_registration_date", registrationDate);
        params.put("engine_number", engineNumber);
        params.put("emissions", emissions);
        params.put("vehicle_identification_number", vehicleIdentificationNumber);
        params.put("taxi_enterprise", taxiEnterprise);
        params.put("mount_guard_card_number", mountGuardCardNumber);
        return params;
    }

    private static Map<String, String> photos(String drivingPermitPhoto, String commercialPolicyPhoto,
                                              String driverQualificationCertificate, String vehicleOperatingLicense,
                                              String drivingPermitDeputyPage, String serviceSupervisionCard,
                                              String mancarGroupPhoto, String jobSeniorityCard) {
        // A LinkedHashMap keeps the eight slots in this insertion order; null values stay as
        // entries, keyed by their field name.
        Map<String, String> photos = new LinkedHashMap<>();
        photos.put("driving_permit_photo", drivingPermitPhoto);
        photos.put("commercial_policy_photo", commercialPolicyPhoto);
        photos.put("driver_qualification_certificate", driverQualificationCertificate);
        photos.put("vehicle_operating_license", vehicleOperatingLicense);
        photos.put("driving_permit_deputy_page", drivingPermitDeputyPage);
        photos.put("service_supervision_card", serviceSupervisionCard);
        photos.put("mancar_group_photo", mancarGroupPhoto);
        photos.put("job_seniority_card", jobSeniorityCard);
        return photos;
    }
}
