/*
 * A bottom popup with two action rows and a cancel row, whose meaning depends on type. With type 1
 * the rows open TackPictureActivity or the system image picker through the host activity's
 * startActivityForResult, so results arrive in that activity's onActivityResult under request
 * codes 1 and 2. With type 2 the same rows call the two numbers stored by setPhones. The camera
 * and phone actions first go through the activity's requestPermission and act only inside
 * onGranted. Any row click also dismisses the popup, so setFileName and setPhones must be called
 * before the user taps.
 */
package cn.seldenor.ezcx.client.apublic.widget;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.R;
import cn.seldenor.ezcx.client.apublic.ui.TackPictureActivity;
import cn.seldenor.ezcx.client.apublic.utils.CallUtils;
import cn.seldenor.ezcx.thirdlibrary.permissionlib.PermissionActivity;

/**
 * 选择图片或联系揽件人/发件人的弹窗
 */

public class PhotoSelectPopup<T extends PermissionActivity> extends BasePopupWindow implements View.OnClickListener {

    /**
     * The host activity compares these against getGalleryRequestCode and getCameraRequestCode to
     * tell which result came back: gallery is 2 and camera is 1.
     */
    private int galleryRequestCode = 2;// 相册
    private int cameraRequestCode = 1;// 相机

    /**
     * Sent as the "fileName" extra to TackPictureActivity and read only when permission is
     * granted, so a later setFileName still takes effect; the two-argument constructor sets it to
     * "temp.jpg".
     */
    private String fileName;// 拍照图片的 名称

    /**
     * Typed as T so that requestPermission is available, and so that picked or captured images are
     * returned to this activity rather than to the popup.
     */
    private T activity;
    /**
     * Any value other than 1 or 2 keeps the layout's own labels, and the two action rows then only
     * dismiss the popup.
     */
    private int type;// 1：选择图片，2：联系揽件人/发件人
    /**
     * Read only in type 2, and passed unchanged to CallUtils.call, so it is still null if
     * setPhones was never called.
     */
    private String takePhotoPhone;// 手拍：联系揽件人
    private String galleryPhone;// 相册：联系发件人

    /**
     * Uses "temp.jpg" as the default file name and delegates to the three-argument constructor.
     */
    public PhotoSelectPopup(T activity, int type) {
        this(activity, "temp.jpg", type);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The numbers type 2 calls: the pickup person's (first row) and the sender's (second row).
     */
    public void setPhones(String takePhotoPhone, String galleryPhone) {
        this.takePhotoPhone = takePhotoPhone;
        this.galleryPhone = galleryPhone;
    }

    @Override
    public void onInit() {
        // Runs the base initialisation first, and only then binds the views found in
        // getContentView().
        super.onInit();
        bindViews();
    }



    private void bindViews() {
        View contentView = getContentView();
        TextView tvTakePhoto = (TextView) contentView.findViewById(R.id.tv_take_photo);
        TextView tvSelectFromGallery = (TextView) contentView.findViewById(R.id.tv_select_from_gallery);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        // Only the label text changes by mode; the click handling below is shared, and onClick
        // switches on type again.
        if (type == 1) {
            tvTakePhoto.setText(activity.getString(R.string.photograph));
            tvSelectFromGallery.setText(activity.getString(R.string.select_from_the_phone_album));
        } else if (type == 2) {
            tvTakePhoto.setText(activity.getString(R.string.contact_pickup_person));
            tvSelectFromGallery.setText(activity.getString(R.string.contact_the_sender));
        }
        // All three rows share this popup as their listener, and onClick tells them apart by view
        // id.
        tvTakePhoto.setOnClickListener(this);
        tvSelectFromGallery.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }


    /**
     * 开启相机
     */
    private void openCamera() {
        // The intent is built inside onGranted, so the camera screen opens only after the
        // permission is granted; if it is refused, nothing is started here.
        activity.requestPermission(new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {//允许
                Intent intent = new Intent(activity, TackPictureActivity.class);
                intent.putExtra("fileName", fileName);
                activity.startActivityForResult(intent, getCameraRequestCode());
            }

        }, R.string.permission_camera, Manifest.permission.CAMERA);
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, getGalleryRequestCode());
    }

    /**
     * 获取相册 返回 参数
     */
    public int getGalleryRequestCode() {
        return galleryRequestCode;
    }

    /**
     * 获取相机 返回 参数
     */
    public int getCameraRequestCode() {
        return cameraRequestCode;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_take_photo) {//拍照
            if (type == 1) {
                openCamera();
            } else if (type == 2) {// 联系揽件人
                // Both numbers are dialled with phoneIndex 1.
                callPhone(takePhotoPhone, 1);
            }
            // Dismissal happens right after the action is requested, so a permission grant can
            // arrive after the popup has closed; the callback keeps its own reference to activity.
            super.dismiss();
        } else if (v.getId() == R.id.tv_select_from_gallery) {// 从手机相册选取 联系发件人
            if (type == 1) {
                openGallery();
            } else if (type == 2) {
                callPhone(galleryPhone, 1);
            }
            super.dismiss();
        } else if (v.getId() == R.id.tv_cancel) {// 取消
            super.dismiss();
        }
    }

    public PhotoSelectPopup(T activity, String fileName, int type) {
        super(activity);
        // The activity is used for string lookups, permission requests and starting activities for
        // result.
        this.activity = activity;
        this.fileName = fileName;
        this.type = type;
    }


    /**
     * 拨打电话
     */
    public void callPhone(final String phoneNumber, final int phoneIndex) {
        // The call is placed only from onGranted, and phoneNumber and phoneIndex are forwarded to
        // CallUtils.call unchanged.
        activity.requestPermission(new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {//允许
                CallUtils.call(phoneNumber,phoneIndex);
            }
        }, R.string.permission_call, Manifest.permission.CALL_PHONE);
    }

}
