/*
 * Collects vehicle details and up to eight document photos, then submits them through
 * DriverAuthNext2Presenter in one of five modes chosen by the "from" intent extra. onCreate reads
 * the mode, picks where certifyId comes from, sets which cards are visible and, in update modes,
 * fills the form from a cached CertifyTwoBean. Clicks reach onClick, which starts the camera
 * (openCamera, then onActivityResult, then setImage), the plate keyboard, or the area, company,
 * date and car-type pickers. The first photo is also run through text recognition to fill the
 * plate, owner, engine, identification-number and date fields. Commit validates the owner name and
 * calls submitAuth or submitSpecialAuth, and submitCertify caches a new bean under the keys
 * onCreate reads.
 */
package cn.seldenor.jzcxdriver.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a.a.a.b_2;
import b.a.a.a.c_2;
import b.a.a.a.e_2;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.model.entity.CertificationstatusBean;
import cn.seldenor.ezcx.client.apublic.model.entity.ClassifyBean;
import cn.seldenor.ezcx.client.apublic.model.entity.Company;
import cn.seldenor.ezcx.client.apublic.model.entity.UserEntry;
import cn.seldenor.ezcx.client.apublic.utils.BitmapUtils;
import cn.seldenor.ezcx.client.apublic.utils.DateUtils;
import cn.seldenor.ezcx.client.apublic.utils.FileUtils;
import cn.seldenor.ezcx.client.apublic.utils.JsonUtils;
import cn.seldenor.ezcx.client.apublic.utils.NameChecker;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpannableUtil;
import cn.seldenor.ezcx.client.apublic.utils.StringUtils;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.client.apublic.widget.AreaPickTask;
import cn.seldenor.ezcx.client.apublic.widget.BasePopupWindow;
import cn.seldenor.ezcx.client.apublic.widget.NoScrollGridView;
import cn.seldenor.ezcx.thirdlibrary.ocr.util.XFVerificationUtil;
import cn.seldenor.ezcx.thirdlibrary.ocr_ui.entity.VehicleLicenseEntity;
import cn.seldenor.ezcx.thirdlibrary.ocr_ui.ui.camera.CameraActivity;
import cn.seldenor.ezcx.thirdlibrary.picker.OptionsPickerPopup;
import cn.seldenor.ezcx.thirdlibrary.picker.TimePickerPopup;
import cn.seldenor.ezcx.thirdlibrary.router.ActivityRouter;
import cn.seldenor.jzcxdriver.adapter.PlateKeyboardAdapter;
import cn.seldenor.jzcxdriver.base.App;
import cn.seldenor.jzcxdriver.presenter.DriverAuthNext2Presenter;

import cn.seldenor.jzcxdriver.R;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * onClick serves as the View.OnClickListener method and is also the method the ViewBinder's
 * debounced listeners call.
 */
public class DriverAuthNext2Aty extends BaseActivity<DriverAuthNext2Aty, DriverAuthNext2Presenter> implements View.OnClickListener {


    @Bind(2131296433)
    TextView driverAuthNextRamark;
    @Bind(2131297171)
    ImageView uploadImageXxzHome;
    @Bind(2131297168)
    ImageView uploadImageSybxd;
    @Bind(2131297167)
    ImageView uploadImageJszgz;
    @Bind(2131297165)
    ImageView uploadImageCaryyz;
    @Bind(2131296492)
    TextView tvGg;
    @Bind(2131296434)
    TextView driverAuthNextUpdatequ;
    @Bind(2131296398)
    TextView tvDdd;
    @Bind(2131296721)
    EditText ownerAuthName;
    @Bind(2131296704)
    TextView nitialCarBrand;
    @Bind(2131296358)
    TextView carsDisplacement;
    @Bind(2131296702)
    TextView nitialAccreditationDate;
    @Bind(2131296720)
    EditText ownerAuthEngine;
    @Bind(2131296719)
    EditText ownerAuthCarriage;
    @Bind(2131296430)
    TextView driverAuthCommit;
    @Bind(2131296500)
    TextView hecheng;
    @Bind(2131296624)
    LinearLayout llDriverAuth;
    @Bind(2131297170)
    ImageView uploadImageXxzBack;
    /**
     * Views inside the plate popup's content; they are looked up again each time the popup is
     * rebuilt.
     */
    private TextView confirmButton;
    private ImageView deleteButton;
    private ImageView closeButton;
    private NoScrollGridView keyboardGrid;
    /**
     * Created on the first showOptionsPicker call and reused afterwards.
     */
    private OptionsPickerPopup optionsPicker;
    /**
     * Second-step data. In update modes it is read from SpUtils to fill the form. submitCertify
     * replaces it with a new bean and writes it back under the same key.
     */
    CertificationstatusBean.DataBean.CertifyTwoBean certifyTwoBean;
    private BasePopupWindow popupWindow;
    /**
     * Mode from the "from" extra: "myCar", "driverfragment", "update", "specialdriverfragment" or
     * "specialupdate". It sets visibility, the source of certifyId, the submit call and
     * submitCertify's branch. Any other value, null included, takes onCreate's last branch, and
     * commit then makes no submit call.
     */
    String fromPage;
    /**
     * Taken from userBean for the driver and special modes, then replaced by the "certify_id"
     * extra in both update modes; it stays 0 for myCar.
     */
    int certifyId;
    @Bind(2131296298)
    TextView tvArea;
    @Bind(2131296442)
    TextView tvDwef;
    @Bind(2131296288)
    TextView affiliating_area;
    /**
     * Created at the end of onCreate and shown by the date click in onClick.
     */
    private TimePickerPopup timePicker2;
    /**
     * Key labels currently shown in the plate grid; the grid's click position indexes into this
     * list.
     */
    private List<String> plateOptions = null;
    /**
     * Once the first key has been tapped it refers to the same object as plateInputBuilder,
     * because StringBuilder.append returns the builder it was called on.
     */
    StringBuilder plateBuilder;
    private StringBuilder plateInputBuilder = null;
    private EditText plateInput;
    /**
     * Plate length at which the keyboard closes by itself and writes the plate to the form.
     */
    private static final int SYMBOL_WORD_NUMBER = 8;
    /**
     * yyyy-MM-dd, the same pattern the recognition path builds by hand and hands to
     * DateUtils.parse.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CANADA);
    /**
     * City name only, taken from the area pick; it stays null until an area is picked and is the
     * argument to presenter.getCompanies.
     */
    String affiliatingAreaName;
    /**
     * Holds every bitmap setImage decodes. A retaken photo adds a new entry without removing the
     * old one, and onDestroy recycles them all.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    @Bind(2131297169)
    ImageView uploadImageWork;
    @Bind(2131297117)
    TextView tvUploadImageWork;
    @Bind(2131296690)
    EditText mountGuardCardNumber;
    @Bind(2131296912)
    TextView taxiEnterprise;
    @Bind(2131296913)
    CardView taxiFuwuka;
    @Bind(2131297166)
    ImageView uploadImageGroupPhoto;
    @Bind(2131296914)
    CardView taxiRencheheyin;
    /**
     * From the "service_type" extra, default 2. In myCar mode a value of 12 shows two taxi cards.
     * Only submitAuth receives it.
     */
    int serviceType;
    @Bind(2131296365)
    CardView taxiQualificationCertificate;
    @Bind(2131297022)
    TextView tvXxzHome;
    @Bind(2131297021)
    TextView tvXxzBack;
    @Bind(2131297172)
    ImageView uploadQualificationCertificate;
    @Bind(2131297118)
    TextView tvUploadImageWorkTwo;
    /**
     * Local paths of the saved photo copies, one per slot, set only by setImage. They stay null
     * for any slot not photographed on this screen, including update modes where the old photos
     * come from cached URLs.
     */
    private String xxzHomePath;
    private String xxzBackPath;
    private String sybxdPath;
    private String jszgzPath;
    private String operatingLicensePath;
    private String workPhotoPath;
    private String groupPhotoPath;
    private String qualificationPhotoPath;
    /**
     * Current user read from App in onCreate. Its certify ids supply certifyId, and submitCertify
     * changes it and stores it back with App.setUser.
     */
    UserEntry.DataBean.UserBean userBean;

    /**
     * Shows a saved photo in the upload view of the slot held in imageType and records its path
     * for submission. The bitmap comes from BitmapUtils.decodeFile with 720 and 1280 as arguments.
     */
    private void setImage(String str) {
        Bitmap bitmap = BitmapUtils.decodeFile(str, 720, 1280);
        // imageType was set by the openCamera call that launched the camera, so the result lands
        // in the slot that was tapped. Slots 1 to 8 match the upload views in onClick.
        if (imageType == 1) {
            // Clearing the background removes the placeholder drawable so only the photo shows;
            // every branch does the same.
            uploadImageXxzHome.setBackground(null);
            uploadImageXxzHome.setImageBitmap(bitmap);
            xxzHomePath = str;
        } else if (imageType == 2) {
            uploadImageXxzBack.setBackground(null);
            uploadImageXxzBack.setImageBitmap(bitmap);
            xxzBackPath = str;
        } else if (imageType == 3) {
            uploadImageSybxd.setBackground(null);
            uploadImageSybxd.setImageBitmap(bitmap);
            sybxdPath = str;
        } else if (imageType == 4) {
            uploadImageJszgz.setBackground(null);
            uploadImageJszgz.setImageBitmap(bitmap);
            jszgzPath = str;
        } else if (imageType == 5) {
            uploadImageCaryyz.setBackground(null);
            uploadImageCaryyz.setImageBitmap(bitmap);
            operatingLicensePath = str;
        } else if (imageType == 6) {
            uploadImageWork.setBackground(null);
            uploadImageWork.setImageBitmap(bitmap);
            workPhotoPath = str;
        } else if (imageType == 7) {
            uploadImageGroupPhoto.setBackground(null);
            uploadImageGroupPhoto.setImageBitmap(bitmap);
            groupPhotoPath = str;
        } else if (imageType == 8) {
            uploadQualificationCertificate.setBackground(null);
            uploadQualificationCertificate.setImageBitmap(bitmap);
            qualificationPhotoPath = str;
        }
        // The bitmap is added even when imageType is outside 1 to 8 and no view changed, so
        // onDestroy still recycles it.
        bitmaps.add(bitmap);

    }

    //初始化OCR
    private void initOcr() {
        // Requests the OCR SDK's access token with the application context. Success is only
        // logged.
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                //在ui层得到token的回调;
                //初始化成功;
                Log.e("accessToken", "ok");
            }

            @Override
            public void onError(OCRError ocrError) {
                //授权失败
                ocrError.printStackTrace();
                // On failure the OCR singleton is still given an AccessToken object built from a
                // fixed string. The error is logged and printed, and nothing is shown to the user.
                AccessToken accessToken2 = new AccessToken();
                accessToken2.setAccessToken("1");
                OCR.getInstance().setAccessToken(accessToken2);
                Log.e("accessToken", "error");
            }
        }, getApplicationContext());
    }


    private void showAreaPicker() { //获取省市县

        // Province and county columns are both left visible. The three execute arguments all come
        // from one string resource.
        AreaPickTask areaPicker = new AreaPickTask(this);
        areaPicker.setProvinceHidden(false);
        areaPicker.setCountyHidden(false);
        areaPicker.setCallback(new AreaPickTask.Callback() {
            @Override
            public void onAreaPicked(e_2 province, b_2 city, c_2 county) {
                // Only the city name is kept for the company lookup. The visible text joins the
                // province, city and county names with no separator.
                affiliatingAreaName = city.getAreaName();
                affiliating_area.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
            }

            @Override
            public void onInitFailed() {
                // If the area data cannot be loaded, a toast is the only feedback and no field
                // changes.
                ToastUtils.show(getBaseContext(), 2131624177);
            }
        });
        areaPicker.execute(getString(2131624075), getString(2131624075),
                getString(2131624075));


    }

    /**
     * 车牌键盘
     */
    private void showPlatePopup() {
        // Built only when popupWindow is null. Every button path that dismisses it also sets it to
        // null, so the next call builds a new popup with empty builders.
        if (popupWindow == null) {
            popupWindow = new BasePopupWindow(this)
                    .layout(2131427550)
                    .width(WindowManager.LayoutParams.MATCH_PARENT)
                    .create();
            View contentView = popupWindow.getContentView();
            plateInput = (EditText) contentView.findViewById(2131296583);
            confirmButton = (TextView) contentView.findViewById(2131296497);
            deleteButton = (ImageView) contentView.findViewById(2131296498);
            closeButton = (ImageView) contentView.findViewById(2131296548);

            //车牌号码表格
            keyboardGrid = (NoScrollGridView) contentView.findViewById(2131296499);
            // Both builders start empty, so a new popup always begins a new plate, even after one
            // was confirmed.
            plateOptions = new ArrayList<>();
            plateInput.setText("");
            plateBuilder = new StringBuilder();
            plateInputBuilder = new StringBuilder();

            // 获取所有省份的简称
            plateOptions = Arrays.asList(getResources().getStringArray(R.array.amap_navi_api_trafficbar));

            // The adapter starts with the first key set, loaded just above; taps and deletes swap
            // its data between the two string arrays.
            final PlateKeyboardAdapter adapter = new PlateKeyboardAdapter();
            adapter.setData(DriverAuthNext2Aty.this, plateOptions);
            keyboardGrid.setAdapter(adapter);
            keyboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped entry is read from whichever array is shown now, and the popup's
                    // preview mirrors the builder after every tap.
                    plateBuilder = plateInputBuilder.append(plateOptions.get(position));
                    //当前输入字符为1的时候,更新键盘数据
                    if (plateBuilder.length() == 1) {
                        plateOptions = Arrays.asList(getResources().getStringArray(R.array.amap_navi_lbs_activity_search));
                        adapter.setData(getBaseContext(), plateOptions);
                    } else if (plateBuilder.length() == 2) {
                        String c = plateOptions.get(position);
                        if (!isUpperLetters(c)) {
                            plateBuilder.deleteCharAt(1);
                        }
                    } else if (plateBuilder.length() == SYMBOL_WORD_NUMBER) {
                        popupWindow.dismiss();
                        popupWindow = null;
                        driverAuthNextUpdatequ.setText(plateBuilder);
                        Log.i("DriverAuthNextAty", "========license===: " + plateBuilder);
                    }
                    plateInput.setText(plateBuilder);
                    ownerAuthName.setCursorVisible(true);
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting from 2 or more characters keeps the second key set. Deleting the
                    // only character returns to the first set, so an empty plate is always typed
                    // on the first set. At length 0 nothing happens.
                    if (plateBuilder.length() > 1) {//长度大于1,切换为第二种键盘
                        plateOptions = Arrays.asList(getResources().getStringArray(R.array.amap_navi_lbs_activity_search));
                        adapter.setData(getBaseContext(), plateOptions);
                        plateBuilder.delete(plateBuilder.length() - 1, plateBuilder.length());
                        plateInput.setText(plateBuilder);
                    } else if (plateBuilder.length() == 1) {//长度等于1,切换为第一种键盘
                        plateOptions = Arrays.asList(getResources().getStringArray(R.array.amap_navi_api_trafficbar));
                        adapter.setData(getBaseContext(), plateOptions);
                        plateBuilder.delete(plateBuilder.length() - 1, plateBuilder.length());
                        plateInput.setText(plateBuilder);
                    }

                }
            });
            // Close discards the entry: it empties the builder, the preview and the plate field on
            // the form.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    if (plateBuilder.length() > 0) {
                        plateBuilder.delete(0, plateBuilder.length());
                    }
                    plateInput.setText("");
                    driverAuthNextUpdatequ.setText("");
                }
            });
            // Confirm accepts any length typed so far, even fewer than 8 characters, and copies it
            // to the plate field.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    driverAuthNextUpdatequ.setText(plateBuilder);
                    Log.i("DriverAuthNextAty", "========license===: " + plateBuilder);
                    plateInput.setText(plateBuilder);
                    ownerAuthName.setCursorVisible(true);
                }
            });
        }
        // If the popup was hidden by some other means, popupWindow is still set, so the same popup
        // and its partly typed plate are shown again.
        popupWindow.show();
    }


    /**
     * Handles three results. Request 222 (slot 1) runs recognition and saves the photo. Request
     * 333 (slots 2 to 8) only saves the photo. Request 2002 fills the car-type labels. Any other
     * code or result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 222 is the request code only for slot 1, the one run through text recognition.
        // RESULT_PHOTO is the success code this screen expects from CameraActivity.
        if (requestCode == 222 && resultCode == CameraActivity.RESULT_PHOTO) {
            // Only this branch checks data for null. The photo itself is read from the fixed
            // camera file, not from the intent.
            if (data != null) {
                data.getStringExtra("contentType");
                File rawPicture = FileUtils.getCameraFile(getApplicationContext());
                // Recognition runs on the raw capture. The callback copies each non-empty word
                // into its *Text field; a word that is missing or empty leaves that field as an
                // earlier recognition on this screen set it.
                XFVerificationUtil.recognize(rawPicture.getAbsolutePath(), new XFVerificationUtil.Callback() {
                    @Override
                    public void onResult(String licence) {
                        // An empty result, or one that maps to a null entity, leaves the form
                        // unchanged.
                        if (!StringUtils.isEmpty(licence)) {
                            VehicleLicenseEntity vehicleLicenseEntity = JsonUtils.fromJson(licence, VehicleLicenseEntity.class);
                            if (vehicleLicenseEntity != null) {
                                VehicleLicenseEntity.WordsResultBean.注册日期Bean registerDateBean = vehicleLicenseEntity.words_result.注册日期;
                                if (registerDateBean != null) {
                                    if (!"".equals(registerDateBean.words)) {
                                        registerDateText = vehicleLicenseEntity.words_result.注册日期.words;
                                    }
                                }
                                VehicleLicenseEntity.WordsResultBean.所有人Bean ownerBean = vehicleLicenseEntity.words_result.所有人;
                                if (ownerBean != null) {
                                    if (!"".equals(ownerBean.words)) {
                                        ownerNameText = vehicleLicenseEntity.words_result.所有人.words;
                                    }
                                }
                                VehicleLicenseEntity.WordsResultBean.号牌号码Bean plateNumberBean = vehicleLicenseEntity.words_result.号牌号码;
                                if (plateNumberBean != null) {
                                    if (!"".equals(plateNumberBean.words)) {
                                        plateNumberText = vehicleLicenseEntity.words_result.号牌号码.words;
                                    }
                                }
                                VehicleLicenseEntity.WordsResultBean.发动机号码Bean engineNumberBean = vehicleLicenseEntity.words_result.发动机号码;
                                if (engineNumberBean != null) {
                                    if (!"".equals(engineNumberBean.words)) {
                                        engineNumberText = vehicleLicenseEntity.words_result.发动机号码.words;
                                    }
                                }
                                VehicleLicenseEntity.WordsResultBean.车辆识别代号Bean vinBean = vehicleLicenseEntity.words_result.车辆识别代号;
                                if (vinBean != null) {
                                    if (!"".equals(vinBean.words)) {
                                        vinText = vehicleLicenseEntity.words_result.车辆识别代号.words;
                                    }
                                }
                                // Only an 8-character date is used: characters 1–4, 5–6 and 7–8
                                // are joined with hyphens, so ABCDEFGH becomes ABCD-EF-GH. Any
                                // other length leaves the date field and registerTimestamp as they
                                // were.
                                if (!StringUtils.isEmpty(registerDateText)) {
                                    if (registerDateText.length() == 8) {
                                        // yyyyMMdd -> yyyy-MM-dd
                                        String time1 = registerDateText.substring(0, 4) + "-"
                                                + registerDateText.substring(4, 6) + "-" + registerDateText.substring(6, 8);
                                        try {
                                            // Stored in seconds, the same unit the time picker
                                            // writes. On ParseException neither the timestamp nor
                                            // the date text changes.
                                            registerTimestamp = DateUtils.toMillis(DateUtils.parse(time1, "yyyy-MM-dd")) / 1000;
                                            nitialAccreditationDate.setText(time1);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // These four fields are set from the stored *Text values,
                                // including values kept from an earlier recognition.
                                ownerAuthName.setText(ownerNameText);
                                driverAuthNextUpdatequ.setText(plateNumberText);
                                ownerAuthEngine.setText(engineNumberText);
                                ownerAuthCarriage.setText(vinText);
                            }
                        }
                    }
                });
                // The raw capture is copied into FileUtils.getImageDir() under a name made of
                // System.currentTimeMillis() and ".jpg". setImage records the copy's path, and
                // onDestroy's directory cleanup removes the copy.
                try {
                    setImage(FileUtils.saveToFile(FileUtils.getImageDir(), Long.toString(System.currentTimeMillis()).concat(".jpg"), new FileInputStream(rawPicture)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 333 && resultCode == CameraActivity.RESULT_PHOTO) {
            // Slots 2 to 8 skip recognition and only copy and show the photo; imageType still
            // chooses the slot.
            File cameraFile = FileUtils.getCameraFile(getApplicationContext());
            try {
                setImage(FileUtils.saveToFile(FileUtils.getImageDir(), Long.toString(System.currentTimeMillis()).concat(".jpg"), new FileInputStream(cameraFile)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2002 && resultCode == SelectCartypeAty.RESULT_CAR_TYPE) {
            // The result from SelectCartypeAty under 2002 and RESULT_CAR_TYPE is expected to carry a
            // ClassifyBean extra named "bean". Brand, model and colour are shown together in one
            // label.
            selectedCarType = (ClassifyBean) data.getSerializableExtra("bean");
            nitialCarBrand.setText(selectedCarType.getBrandName() + " "
                    + selectedCarType.getModelName() + " " + selectedCarType.getColorName());
            // Emissions go into carsDisplacement. On commit both labels are sent as plain text.
            carsDisplacement.setText(selectedCarType.getEmissions());
        }
    }

    //调用相机拍照
    private void openCamera(int type) {
        // Must be set before launching, because onActivityResult depends on it to choose the slot.
        imageType = type;
        Intent intent = new Intent(DriverAuthNext2Aty.this, CameraActivity.class);
        // CameraActivity is given this fixed file path, and onActivityResult reads the photo back
        // from the same path through getCameraFile.
        intent.putExtra("outputFilePath", FileUtils.getCameraFile(getApplicationContext()).getAbsolutePath());
        // Slot 1 uses request 222, which sends its result through recognition; slots 2 to 8 use
        // 333. Both pass contentType "general". Any other type sets imageType but launches
        // nothing.
        if (type == 1) {
            intent.putExtra("contentType", "general");
            startActivityForResult(intent, 222);
        } else if (type == 2 || type == 3 || type == 4 || type == 5 || type == 6 || type == 7 || type == 8) {
            intent.putExtra("contentType", "general");
            startActivityForResult(intent, 333);
        }
    }

    /**
     * Whole-string match of one or more ASCII capital letters: "A" and "AB" pass, while "a", "1"
     * and "" fail. The pattern is compiled on every call.
     */
    public boolean isUpperLetters(String letters) {
        Pattern pattern = Pattern.compile("^[A-Z]+$");
        Matcher matcher = pattern.matcher(letters);
        return matcher.matches();
    }

    @Override
    @OnClick({2131297171, 2131297170, 2131297168, 2131297167, 2131297165, 2131296434, 2131296704, 2131296702, 2131296500, 2131296430, 2131297169, 2131297166, 2131296288, 2131296912, 2131297172})
    public void onClick(View v) {
        switch (v.getId()) {
            // Upload views map to slots in the same order setImage uses: XxzHome 1, XxzBack 2,
            // Sybxd 3, Jszgz 4, Caryyz 5, Work 6, GroupPhoto 7, qualification 8.
            case 2131297171:
                openCamera(1);
                break;
            case 2131297170:
                openCamera(2);
                break;
            case 2131297168:
                openCamera(3);
                break;
            case 2131297167:
                openCamera(4);
                break;
            case 2131297165:
                openCamera(5);
                break;
            case 2131297169:
                openCamera(6);
                break;
            case 2131297166:
                openCamera(7);
                break;
            case 2131297172:
                openCamera(8);
                break;
            case 2131296288:
                showAreaPicker();
                break;
            case 2131296434:
                showPlatePopup();
                break;
            case 2131296704:
                // Request 2002 is the code onActivityResult checks, together with
                // SelectCartypeAty.RESULT_CAR_TYPE, before it reads the "bean" extra.
                startActivityForResult(new Intent(this, SelectCartypeAty.class), 2002);
                break;
            case 2131296702:
                // The listener is replaced on each click. A pick writes the day as yyyy-MM-dd and
                // sets registerTimestamp in seconds, replacing any date from recognition or the
                // cached bean.
                timePicker2.show();
                timePicker2.setDate(new Date(), 3);
                timePicker2.setOnTimeSelectListener(new TimePickerPopup.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        nitialAccreditationDate.setText(dateFormat.format(date));
                        registerTimestamp = date.getTime() / 1000;
                        ownerAuthEngine.setCursorVisible(true);
                    }
                });
                break;
            case 2131296912:
                // affiliatingAreaName is null until an area has been picked, and only the city
                // name is sent.
                presenter.getCompanies(affiliatingAreaName);
                break;
            case 2131296500:
                // The About screen is reached by its route string and told which text to show
                // through the "type" extra.
                Intent intent2 = ActivityRouter.route(this, "activity://app.AboutAty");
                intent2.putExtra("type", AboutAty.TYPE_VEHICLE_OWNER);
                startActivity(intent2);
                break;
            case 2131296430:
                // If NameChecker rejects the owner name, no submit call is made from this click.
                if (NameChecker.getInstance(getBaseContext()).isValid(ownerAuthName.getText().toString())) {
                    // All submit branches send the same form values. They differ in method and
                    // first two arguments: myCar (0, 0), driverfragment (certifyId, 0), update
                    // (certifyId, 1). Photo paths not set on this screen are sent as null.
                    if ("myCar".equals(fromPage)) {
                        presenter.submitAuth(
                                0, 0,
                                driverAuthNextUpdatequ.getText().toString(),
                                ownerAuthName.getText().toString(),
                                nitialCarBrand.getText().toString(), registerTimestamp, ownerAuthEngine.getText().toString(),
                                xxzHomePath, sybxdPath, jszgzPath, operatingLicensePath, xxzBackPath,
                                carsDisplacement.getText().toString(),
                                ownerAuthCarriage.getText().toString(),
                                serviceType,
                                taxiEnterprise.getText().toString(),
                                mountGuardCardNumber.getText().toString(),
                                workPhotoPath,
                                groupPhotoPath,
                                qualificationPhotoPath);
                    } else if ("driverfragment".equals(fromPage)) {//入网code
                        presenter.submitAuth(
                                certifyId, 0,
                                driverAuthNextUpdatequ.getText().toString(),
                                ownerAuthName.getText().toString(),
                                nitialCarBrand.getText().toString(),
                                registerTimestamp,
                                ownerAuthEngine.getText().toString(),
                                xxzHomePath, sybxdPath, jszgzPath, operatingLicensePath, xxzBackPath,
                                carsDisplacement.getText().toString(),
                                ownerAuthCarriage.getText().toString(),
                                serviceType,
                                taxiEnterprise.getText().toString(),
                                mountGuardCardNumber.getText().toString(),
                                workPhotoPath,
                                groupPhotoPath,
                                qualificationPhotoPath
                        );
                    } else if ("update".equals(fromPage)) {//更新code
                        presenter.submitAuth(
                                certifyId, 1,
                                driverAuthNextUpdatequ.getText().toString(),
                                ownerAuthName.getText().toString(),
                                nitialCarBrand.getText().toString(),
                                registerTimestamp,
                                ownerAuthEngine.getText().toString(),
                                xxzHomePath, sybxdPath, jszgzPath, operatingLicensePath, xxzBackPath,
                                carsDisplacement.getText().toString(),
                                ownerAuthCarriage.getText().toString(),
                                serviceType,
                                taxiEnterprise.getText().toString(),
                                mountGuardCardNumber.getText().toString(),
                                workPhotoPath,
                                groupPhotoPath,
                                qualificationPhotoPath
                        );
                    } else if ("specialdriverfragment".equals(fromPage)) {//专业司机入网code
                        // The special modes call submitSpecialAuth with (1, 0) or (1, 1), put
                        // certifyId after registerTimestamp, and pass no serviceType.
                        presenter.submitSpecialAuth(
                                1, 0,
                                driverAuthNextUpdatequ.getText().toString(),
                                ownerAuthName.getText().toString(),
                                nitialCarBrand.getText().toString(),
                                registerTimestamp,
                                ownerAuthEngine.getText().toString(),
                                certifyId,
                                xxzHomePath, sybxdPath, jszgzPath, operatingLicensePath, xxzBackPath,
                                carsDisplacement.getText().toString(),
                                ownerAuthCarriage.getText().toString(),
                                taxiEnterprise.getText().toString(),
                                mountGuardCardNumber.getText().toString(),
                                workPhotoPath,
                                groupPhotoPath,
                                qualificationPhotoPath);
                    } else if ("specialupdate".equals(fromPage)) {//专业司机修改信息code
                        presenter.submitSpecialAuth(
                                1, 1,
                                driverAuthNextUpdatequ.getText().toString(),
                                ownerAuthName.getText().toString(),
                                nitialCarBrand.getText().toString(),
                                registerTimestamp,
                                ownerAuthEngine.getText().toString(),
                                certifyId,
                                xxzHomePath, sybxdPath, jszgzPath, operatingLicensePath, xxzBackPath,
                                carsDisplacement.getText().toString(),
                                ownerAuthCarriage.getText().toString(),
                                taxiEnterprise.getText().toString(),
                                mountGuardCardNumber.getText().toString(),
                                workPhotoPath,
                                groupPhotoPath,
                                qualificationPhotoPath);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131427409;
    }

    @Override
    protected DriverAuthNext2Presenter createPresenter() {
        return new DriverAuthNext2Presenter();
    }

    String registerDateText;
    String ownerNameText;
    String plateNumberText;
    String engineNumberText;
    String vinText;
    private int imageType;
    long registerTimestamp;
    ClassifyBean selectedCarType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come before any field access below. initOcr starts the token request as the
        // screen opens.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initOcr();
        initTitleBar(2131624655, "", false
                , 0, null);


        // The text places one string resource inside 《》 after another, and passes the inner string
        // as the part to highlight.
        hecheng.setText(SpannableUtil
                .highlight(this
                        , 1
                        , 2131099738
                        , getString(2131623995) + "《" + getString(2131624505) + "》"
                        , new String[]{getString(2131624505)}));
        // Two string resources joined by a newline; only the second is passed as the part to
        // style.
        driverAuthNextRamark.setText(SpannableUtil
                .highlightWithSize(this
                        , 3
                        , 2131099738
                        , 13
                        , getString(2131624038)
                                + "\n"
                                + getString(2131624039)
                        , new String[]{getString(2131624039)}));
        // fromPage and serviceType are read once here; every later branch on the mode uses these
        // values.
        fromPage = getIntent().getStringExtra("from");
        serviceType = getIntent().getIntExtra("service_type", 2);
        userBean = App.getCurrentUser();

        // For each starred label the asterisk is passed as the span target, so only it takes the
        // colour resource.
        tvXxzHome.setText(SpannableUtil.highlight(this
                , SpannableUtil.COLOR
                , 2131099791
                , "* " + getString(2131624033)
                , new String[]{"*"}));

        tvXxzBack.setText(SpannableUtil.highlight(this
                , SpannableUtil.COLOR
                , 2131099791
                , "* " + getString(2131624034)
                , new String[]{"*"}));

        tvGg.setText(SpannableUtil.highlight(this
                , SpannableUtil.COLOR
                , 2131099791
                , getString(2131624420) + "  *"
                , new String[]{"*"}));

        tvDdd.setText(SpannableUtil.highlight(this
                , SpannableUtil.COLOR
                , 2131099791
                , getString(2131625191) + "  *"
                , new String[]{"*"}));

        tvArea.setText(SpannableUtil.highlight(this
                , SpannableUtil.COLOR
                , 2131099791
                , getString(2131624017) + "  *"
                , new String[]{"*"}));

        tvDwef.setText(SpannableUtil.highlight(this
                , SpannableUtil.COLOR
                , 2131099791
                , getString(2131624997) + "  *"
                , new String[]{"*"}));



        tvUploadImageWork.setText(SpannableUtil.highlight(this
                , SpannableUtil.COLOR
                , 2131099791
                , "* " + getString(2131625181)
                , new String[]{"*"}));

        tvUploadImageWorkTwo.setText(SpannableUtil.highlight(this
                , SpannableUtil.COLOR
                , 2131099791
                , "* " + getString(2131625180)
                , new String[]{"*"}));
        // Driver modes use the user's express certify id and special modes the tailored-taxi
        // certify id. myCar and any other value leave certifyId at 0 until the branch below.
        if ("driverfragment".equals(fromPage) || "update".equals(fromPage)) {
            certifyId = userBean.getExpress_certify_id();
        } else if ("specialdriverfragment".equals(fromPage) || "specialupdate".equals(fromPage)) {
            certifyId = userBean.getTailored_taxi_certify_state().getCertify_id();
        }
        // Driver and special driver modes show the remark. Only "driverfragment" shows all three
        // taxi cards; "specialdriverfragment" hides them.
        if ("driverfragment".equals(fromPage) || "specialdriverfragment".equals(fromPage)) {
            driverAuthNextRamark.setVisibility(View.VISIBLE);
            if ("driverfragment".equals(fromPage)) {
                taxiFuwuka.setVisibility(View.VISIBLE);
                taxiRencheheyin.setVisibility(View.VISIBLE);
                taxiQualificationCertificate.setVisibility(View.VISIBLE);
            } else {
                taxiFuwuka.setVisibility(View.GONE);
                taxiRencheheyin.setVisibility(View.GONE);
                taxiQualificationCertificate.setVisibility(View.GONE);
            }
            driverAuthCommit.setText(getString(2131624979));
        } else if ("myCar".equals(fromPage)) {
            driverAuthNextRamark.setVisibility(View.GONE);
            // In myCar mode the two taxi cards are shown only for service type 12; the
            // qualification card keeps its layout visibility.
            if (serviceType == 12) {
                taxiFuwuka.setVisibility(View.VISIBLE);
                taxiRencheheyin.setVisibility(View.VISIBLE);
            }
            driverAuthCommit.setText(getString(2131625023));
        } else {
            // Reached by "update", "specialupdate" and any other mode, null included; only the two
            // update modes load a cached bean.
            if ("update".equals(fromPage)) {
                // These keys are the ones submitCertify writes, so the form shows the data from
                // the last submission made on this device.
                certifyTwoBean = (CertificationstatusBean.DataBean.CertifyTwoBean) SpUtils.readObject(this, "beanTwo");
            } else if ("specialupdate".equals(fromPage)) {
                certifyTwoBean = (CertificationstatusBean.DataBean.CertifyTwoBean) SpUtils.readObject(this, "specialbeanTwo");
            }
            // For the update modes this replaces the certifyId taken from userBean above; the
            // extra defaults to 0.
            certifyId = getIntent().getIntExtra("certify_id", 0);
            driverAuthNextRamark.setVisibility(View.GONE);
            driverAuthCommit.setText(getString(2131624468));
            if (certifyTwoBean != null) {
                driverAuthNextUpdatequ.setText(certifyTwoBean.getLicence_plate());
                ownerAuthName.setText(certifyTwoBean.getOwner_name());
                nitialCarBrand.setText(certifyTwoBean.getVehicle_brand());
                carsDisplacement.setText(certifyTwoBean.getEmissions());
                ownerAuthCarriage.setText(certifyTwoBean.getVehicle_identification_number());
                ownerAuthEngine.setText(certifyTwoBean.getEngine_number());
                // A zero date leaves the date label empty, but registerTimestamp is still copied
                // below, so 0 is what a submit sends unless a date is picked.
                if (certifyTwoBean.getVehicle_registration_date() != 0)
                    nitialAccreditationDate.setText(DateUtils.formatDate(certifyTwoBean.getVehicle_registration_date()));

                registerTimestamp = certifyTwoBean.getVehicle_registration_date();
                taxiEnterprise.setText(certifyTwoBean.getTaxi_enterprise());

                // Backgrounds are cleared first. Each slot then gets its cached image URL through
                // Glide or, when the URL is empty, its placeholder background back. The path
                // fields stay null.
                uploadImageXxzHome.setBackground(null);
                uploadImageSybxd.setBackground(null);
                uploadImageJszgz.setBackground(null);
                uploadImageCaryyz.setBackground(null);
                uploadImageXxzBack.setBackground(null);
                uploadImageWork.setBackground(null);
                uploadImageGroupPhoto.setBackground(null);
                uploadQualificationCertificate.setBackground(null);
                if (!StringUtils.isEmpty(certifyTwoBean.getDriving_permit_photo())) {
                    Glide.with(this).load(certifyTwoBean.getDriving_permit_photo()).into(uploadImageXxzHome);
                } else {
                    uploadImageXxzHome.setBackgroundResource(2131493276);
                }
                if (!StringUtils.isEmpty(certifyTwoBean.getCommercial_policy_photo())) {

                    Glide.with(this).load(certifyTwoBean.getCommercial_policy_photo()).into(uploadImageSybxd);
                } else {
                    uploadImageSybxd.setBackgroundResource(2131493272);
                }
                if (!StringUtils.isEmpty(certifyTwoBean.getDriver_qualification_certificate())) {
                    Glide.with(this).load(certifyTwoBean.getDriver_qualification_certificate()).into(uploadImageJszgz);
                } else {
                    uploadImageJszgz.setBackgroundResource(2131493271);
                }
                if (!StringUtils.isEmpty(certifyTwoBean.getVehicle_operating_license())) {

                    Glide.with(this).load(certifyTwoBean.getVehicle_operating_license()).into(uploadImageCaryyz);
                } else {
                    uploadImageCaryyz.setBackgroundResource(2131493265);
                }
                if (!StringUtils.isEmpty(certifyTwoBean.getDriving_permit_deputy_page())) {
                    Glide.with(this).load(certifyTwoBean.getDriving_permit_deputy_page()).into(uploadImageXxzBack);
                } else {
                    uploadImageXxzBack.setBackgroundResource(2131493275);
                }
                if (!StringUtils.isEmpty(certifyTwoBean.getService_supervision_card())) {
                    Glide.with(this).load(certifyTwoBean.getService_supervision_card()).into(uploadImageWork);
                } else {
                    uploadImageWork.setBackgroundResource(2131493273);
                }
                if (!StringUtils.isEmpty(certifyTwoBean.getMancar_group_photo())) {

                    Glide.with(this).load(certifyTwoBean.getMancar_group_photo()).into(uploadImageGroupPhoto);
                } else {
                    uploadImageGroupPhoto.setBackgroundResource(2131493268);
                }
                if (!StringUtils.isEmpty(certifyTwoBean.getJob_seniority_card())) {

                    Glide.with(this).load(certifyTwoBean.getJob_seniority_card()).into(uploadQualificationCertificate);
                } else {
                    uploadQualificationCertificate.setBackgroundResource(2131493274);
                }

            }
        }

        //初始化注册的年月
        timePicker2 = new TimePickerPopup(this, TimePickerPopup.Type.YEAR_MONTH_DAY);
        // The picker is created last; the date click in onClick depends on it already existing.
        timePicker2.setCyclic(false);
        timePicker2.setCancelable(true);
    }

    @Override
    protected void onDestroy() {
        //清除本地保存的图片
        FileUtils.deleteFiles(FileUtils.getImageDir());
        // Runs after the saved photo copies have been deleted. Every tracked bitmap is recycled
        // before super.onDestroy.
        int size = bitmaps.size();
        for (int j = 0; j < size; j++) {
            if (bitmaps.get(j) != null) {
                bitmaps.get(j).recycle();
            }
        }
        super.onDestroy();
    }

    /**
     * In myCar mode it only closes the screen. Otherwise it caches a new second-step bean, resets
     * the user's second-step flag, saves the user and opens ReauthenticationAty.
     */
    public void submitCertify() {
        if ("myCar".equals(fromPage)) {
            finish();
        } else {
            // The cached bean keeps only plate, owner, brand, registration date and a state of 0.
            // A later update-mode visit therefore finds the other text fields and the photo URLs
            // empty.
            certifyTwoBean = new CertificationstatusBean.DataBean.CertifyTwoBean();
            certifyTwoBean.setLicence_plate(driverAuthNextUpdatequ.getText().toString());
            certifyTwoBean.setOwner_name(ownerAuthName.getText().toString());
            certifyTwoBean.setState(0);
            certifyTwoBean.setVehicle_brand(nitialCarBrand.getText().toString());
            certifyTwoBean.setVehicle_registration_date(registerTimestamp);
            Intent intent = new Intent(getBaseContext(), ReauthenticationAty.class);
            // Update modes report themselves to ReauthenticationAty as their base mode. A mode
            // outside these two pairs stores no bean and sends no "from" extra, but still saves
            // the user and starts the screen.
            if ("driverfragment".equals(fromPage) || "update".equals(fromPage)) {
                userBean.setExpress_certify_two(0);
                SpUtils.putObject(this, "beanTwo", certifyTwoBean);
                intent.putExtra("from", "driverfragment");
            } else if ("specialdriverfragment".equals(fromPage) || "specialupdate".equals(fromPage)) {
                userBean.getTailored_taxi_certify_state().setCertify_two(0);
                SpUtils.putObject(this, "specialbeanTwo", certifyTwoBean);
                intent.putExtra("from", "specialdriverfragment");
            }
            // The changed user is stored before leaving, so the screens that follow read the reset
            // flag.
            App.setUser(userBean);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The picker is built once and reused on later calls, each of which gives it the current list
     * and listener. The selected index is mapped back to a name in taxiEnterprise.
     */
    private void showOptionsPicker(ArrayList<String> optionsData) {
        if (optionsPicker == null) {
            optionsPicker = new OptionsPickerPopup<>(this);
        }
        optionsPicker.setItems(optionsData);
        optionsPicker.setCyclic(false);
        optionsPicker.setTitle(getString(2131624584));
        // Each showing starts on the first entry, even when the picker is reused.
        optionsPicker.setSelectedOption(0);
        // The lambda captures this call's list, so the picked index is looked up in the same list
        // the picker was shown.
        optionsPicker.setOnoptionsSelectListener((option1, option2, option3) ->
                taxiEnterprise.setText(optionsData.get(option1)));
        optionsPicker.show();
    }

    /**
     * 显示所属公司列表
     */
    public void showCompanyPicker(ArrayList<Company.DataBean> companyBeans) {
        // Names are added in list order, so a picker index equals the index in companyBeans. Only
        // the company name is written to taxiEnterprise.
        ArrayList<String> data = new ArrayList<String>();
        for (Company.DataBean bean : companyBeans) {
            data.add(bean.getCompany_name());
        }
        showOptionsPicker(data);
    }

}
