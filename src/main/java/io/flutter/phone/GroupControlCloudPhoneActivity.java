/*
 * Streams and controls one cloud phone out of a group through CloudPhoneCtrlSdk, with a hideable
 * menu for quality, reboot, clipboard, volume, shake, files and renewal. onCreate hides the system
 * bars and inflates the layout. initData then reads the intent extras, builds the SDK parameter
 * map, calls sdk.init and fills the group and current-device state; initView wires the menus
 * afterwards. SDK callbacks drive the session: onInitSuccess starts the stream with the key pair,
 * and onConnectSuccess applies the device that switchCloudPhone left in pendingDevice. The
 * floating control dialog and the docked menus share the preference keys hqyCloudPhoneQuality,
 * hqyIsFullScreen, isKeyboard and isShowVirtual.
 */
package io.flutter.phone;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldazo.android.R;
import com.lxj.xpopup.XPopup;
import com.smart.play.api.SdkView;
import com.smart.sdk.CloudPhoneCtrlSdk;
import com.smart.sdk.InputMode;
import com.smart.sdk.SdkCallback;

import io.flutter.MyFlutterActivity;
import io.flutter.phone.dialog.ClipboardDialog;
import io.flutter.phone.dialog.CloudPhoneControlDialog;
import io.flutter.phone.dialog.RebootDialog;
import io.flutter.phone.model.HqyCloudPhoneListResponse;
import io.flutter.view.FloatingBarView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import static io.flutter.phone.dialog.CloudPhoneControlDialog.QUALITY_HD;
import static io.flutter.phone.dialog.CloudPhoneControlDialog.QUALITY_SMOOTH;
import static io.flutter.phone.dialog.CloudPhoneControlDialog.QUALITY_SUPER_HD;

/**
 * Also serves as the click listener for the back, home and menu buttons of the virtual navigation
 * bar; every other view gets its own listener.
 */
public class GroupControlCloudPhoneActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Docked-mode views; initScreenView finds them again and replaces their listeners each time it
     * runs.
     */
    LinearLayout llTopMenu,llDeviceSelector,llQualitySelector,llRightMenu,llFullScreen,llReboot,llYinLiangDown,llYinLiangUp,llJianqieban,llYYY,llUpload,llOut;
    ImageView ivDeviceIcon;
    TextView tvDeviceName,tvRenew;
    TextView tvQuality;
    TextView tvDelay;
    private ImageView mPreBtn, mNextBtn;
    /**
     * Whole group in intent order, refilled by getPhoneList. currentIndex is the current device's
     * position in it, or -1 when it is not found; the previous and next arrows step through this
     * list.
     */
    private List<HqyCloudPhoneListResponse.CloudPhoneItem> allDevices = new ArrayList<>();
    private int currentIndex = -1;
    /**
     * Device asked for by switchCloudPhone, held until onConnectSuccess makes it current. A second
     * request before the connect overwrites the first.
     */
    private HqyCloudPhoneListResponse.CloudPhoneItem pendingDevice;

    private LinearLayout mNavBar;
    /**
     * Created in onCreate before initData, because initData ends in refreshDeviceUI, which fills
     * this dialog.
     */
    CloudPhoneControlDialog mDialog;
    private FloatingBarView mMenuIcon;
    private ImageView mMenuBtn;
    private ImageView mHomeBtn;
    private ImageView mBackBtn;

    SdkView lyView;
    CloudPhoneCtrlSdk sdk;
    boolean isShowVirtual;
    boolean isKeyboard;
    private String exp_time;
    private String icon;
    private FrameLayout mLoadingLL;
    /**
     * Stored quality read once in initData; it seeds the dialog's selection and the initial
     * bitrate.
     */
    int quality;
    String lyAccessKey,lyAccessSecretKey;
    /**
     * Parsed from the devices extra. updateCurrentDeviceInfo later clears and refills this same
     * list with every device except the current one, so the full group survives only in
     * allDevices, which getPhoneList fills first.
     */
    List<HqyCloudPhoneListResponse.CloudPhoneItem> devices;
    HqyCloudPhoneListResponse.CloudPhoneItem currentDevice;
    String deviceId;
    String androidDeviceId;
    String androidDeviceName;
    String productId;
    /**
     * Ids from the intent. They are passed to the SDK as instanceNos and are the body of the batch
     * restart, so reboot targets every listed id, not only the current device.
     */
    List<String> deviceIds;
    String  userId;
    private String token;

    private String qq,name;

    /**
     * Intent flag that only sets the SDK view height in initData. It is separate from the
     * hqyIsFullScreen preference, which chooses between the floating icon and the docked menus.
     */
    private boolean fullScreen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: setContentView must precede findViewById, mDialog must exist before
        // initData reaches refreshDeviceUI, and initView must follow initData because it reads
        // quality, isShowVirtual and sdk.
        super.onCreate(savedInstanceState);
        Log.e("UUU", "onCreate = " + this);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat controller =
                new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        controller.hide(WindowInsetsCompat.Type.systemBars());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        // Legacy flags set alongside the compat controller so the bars also stay hidden through
        // the older visibility API.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.activity_ly_cloud_phone);
        lyView = findViewById(R.id.sdk_view);
        mDialog = new CloudPhoneControlDialog(this);
        initData();
        initView();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When no SDK exists yet, or after stopSdk, keys fall through to the default handling.
        if (sdk == null) return super.onKeyDown(keyCode, event);
        // Volume keys are forwarded to the cloud phone and consumed by returning true, so the
        // local volume does not change.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            sdk.volumeUp();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            sdk.volumeDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes to the media gallery. Failures are printed and reported as false.
     */
    private boolean saveBitmap(Bitmap bitmap) {
        try {
            // insertImage returns the new image's URI string, or null when the insert fails; that
            // null becomes false.
            return MediaStore.Images.Media.insertImage(
                getContentResolver(),
                bitmap,
                "qq_qrcode",
                "官方微信交流群二维码"
            ) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows qq rendered as a 600-pixel QR code in a dialog with a transparent window background. A
     * long press saves the same bitmap to the gallery and shows a toast with the outcome.
     */
    private void showQQDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_qr);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView ivQr = dialog.findViewById(R.id.ivQr);
        Bitmap qr = QRCodeUtils.createQRCode(qq, 600);
        ivQr.setImageBitmap(qr);
        ivQr.setOnLongClickListener(v -> {
            Toast.makeText(this, saveBitmap(qr) ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
            return true;
        });

        dialog.show();
    }

    private void switchQuality() {
        // Level 0, 1 or 2 from preferences, default 2. Any other value leaves the stream profile
        // unchanged. Each step doubles the fourth argument, 1024, 2048 and 4096, the same bitrates
        // initData picks per level. After stopSdk it does nothing.
        if (sdk == null) return;
        // This local shadows the field and re-reads the preference on each call, so the most
        // recently stored choice wins.
        int quality = SPUtils.getInstance().getInt("hqyCloudPhoneQuality", QUALITY_SUPER_HD); // 默认超清

        switch (quality) {
            case QUALITY_SMOOTH: // 标清
                sdk.setStreamProfile(
                        360,     // 宽
                        640,    // 高
                        15,
                        1024
                );
                break;
            case QUALITY_HD: // 高清
                sdk.setStreamProfile(
                        540,     // 宽
                        960,    // 高
                        30,
                        2048
                );
                break;
            case QUALITY_SUPER_HD: // 超清
                sdk.setStreamProfile(
                        720,     // 宽
                        1280,    // 高
                        60,
                        4096
                );
                break;
        }
    }



    private void initView() {
        // The dialog's quality and switch states come from the preference values initData loaded.
        mDialog.setQuality(quality);
        // If initData returned early because there were no extras, sdk is still null and this does
        // nothing.
        switchQuality();
        mDialog.setVirtualKeyEnable(isShowVirtual);
        mDialog.setKeyboardEnable(isKeyboard);
        mNavBar = findViewById(R.id.nav_bar);
        mMenuBtn = findViewById(R.id.ic_menu);
        mHomeBtn = findViewById(R.id.ic_home);
        mBackBtn = findViewById(R.id.ic_back);
        mMenuBtn.setOnClickListener(this);
        mHomeBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mLoadingLL = findViewById(R.id.loading_ll);
        mMenuIcon = findViewById(R.id.menu_icon);
        // Device info and the listener are set again on every open, so the dialog reflects
        // whichever device is current at that moment.
        mMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.setDeviceInfo(icon, name, "到期时间：" + exp_time);
                mDialog.setDeviceId("设备ID:" + deviceId);
                mDialog.setOnCloudPhoneControlListener(new CloudPhoneControlDialog.OnCloudPhoneControlListener() {
                    @Override
                    public void onSettingClick() {
                        showQQDialog();
                    }

                    @Override
                    public void onQualityClick(int quality) {
                        // Stores the choice, then re-applies the stream profile at once.
                        SPUtils.getInstance().put("hqyCloudPhoneQuality", quality);
                        switchQuality();
                    }

                    @Override
                    public void onRenewClick() {
                        // This blanks the screen field on the shared currentDevice object itself,
                        // so it stays blank afterwards. The whole object is then serialized to
                        // JSON and concatenated into the route query of a new Flutter engine.
                        currentDevice.setScreen("");
                        String deviceStr = GsonUtils.toJson(currentDevice);
                        Intent intent = MyFlutterActivity
                                .withNewEngine()
                                .initialRoute("/renewalCloudPhone?deviceStr=" + deviceStr + "&type=detail")
                                .build(GroupControlCloudPhoneActivity.this);
                        startActivity(intent);
                    }

                    @Override
                    public void onCopyDeviceId() {
                        ClipboardUtils.copyText(deviceId);
                        ToastUtils.showShort("已复制到剪切板");
                    }

                    @Override
                    public void onFuncClick(int position) {
                        switch (position) {
                            case 0:
                                // Position 0 asks for confirmation, then closes the control dialog
                                // and posts the batch restart.
                                new XPopup.Builder(GroupControlCloudPhoneActivity.this).
                                        asCustom(new RebootDialog(GroupControlCloudPhoneActivity.this, new RebootDialog.OnRestartClickListener() {

                                            @Override
                                            public void onRestart() {
                                                mDialog.cancel();
                                                reboot();
                                            }
                                        })).show();


                                break;
                            case 1:
                                new XPopup.Builder(GroupControlCloudPhoneActivity.this)
                                        .asCustom(new ClipboardDialog(GroupControlCloudPhoneActivity.this, new ClipboardDialog.OnClipboardClickListener() {
                                            @Override
                                            public void onConfirm(String text) {

                                                Log.e("onPhoneRotation", "这是弹窗中剪切板的内容="+text);

                                                // Hands the confirmed text to the SDK; the dialog
                                                // does not check sdk for null before this call.
                                                sdk.sendCopy(text);

                                            }
                                        })).show();

                                break;
                            case 2:
                                // Joins every group device's getId value, a different field from
                                // getCloudPhoneId. For example, ids 11 and 12 give "11,12", which
                                // becomes the instanceId of the file manager route.
                                String collect = allDevices.stream()
                                        .map(HqyCloudPhoneListResponse.CloudPhoneItem::getId)
                                        .collect(Collectors.joining(","));
                                Intent intent = MyFlutterActivity
                                        .withNewEngine()
                           .initialRoute("/fileManager?instanceId="+collect)
                                        .build(GroupControlCloudPhoneActivity.this);
                                startActivity(intent);
                                break;
                            case 3:
                                Intent intent2 = MyFlutterActivity
                                        .withNewEngine()
                                        .initialRoute("/hqyBuyCloudPhone" )
                                        .build(GroupControlCloudPhoneActivity.this);
                                startActivity(intent2);
                                break;
                        }
                    }


                    @Override
                    public void onVirtualKeySwitch(boolean enable) {
                        // Persists the switch, then changeBar shows or hides the navigation bar
                        // right away.
                        SPUtils.getInstance().put("isShowVirtual", enable);
                        isShowVirtual = enable;
                        changeBar();
                    }

                    @Override
                    public void onKeyboardSwitch(boolean enable) {
                        SPUtils.getInstance().put("isKeyboard", enable);
                     // true selects the real keyboard and false the cloud keyboard, the same
                     // choice initData encodes as inputMode 1 or 0.
                     sdk.changeInputMode(enable ? InputMode.UseRealityKeyboard : InputMode.UseCloudKeyboard);
                    }

                    @Override
                    public void onSelectedPhone(HqyCloudPhoneListResponse.CloudPhoneItem device) {
                        // Goes through switchCloudPhone, so the shown device info only changes
                        // once the SDK reports a connection.
                        switchCloudPhone(device);
                    }

                    @Override
                    public void onNetworkClick() {

                    }

                    @Override
                    public void onExitClick() {
                        finish();
                    }

                    @Override
                    public void onOutFullScreenClick() {
                        // Stores docked mode; initScreenView then dismisses this dialog and shows
                        // the top and right menus.
                        SPUtils.getInstance().put("hqyIsFullScreen", false);
                        initScreenView();
                    }

                    @Override
                    public void onCloseClick() {
                        if(mDialog != null && mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                    }
                });
                mDialog.show();
            }
        });
        mPreBtn = findViewById(R.id.ic_pre);
        mPreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty group is a no-op. An index of 0 or -1 only shows a toast; for example,
                // currentIndex 2 switches to allDevices[1].
                if (allDevices == null || allDevices.isEmpty()) return;
                if (currentIndex <= 0) {
                    ToastUtils.showShort("已经是第一台云机");
                    return;
                }
                // currentIndex is updated only after onConnectSuccess, so taps made before the
                // connect still step from the old index.
                switchCloudPhone(allDevices.get(currentIndex - 1));
            }
        });
        mNextBtn = findViewById(R.id.ic_next);
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allDevices == null || allDevices.isEmpty()) return;
                // With currentIndex -1 on a non-empty list, this test fails, so the next arrow
                // switches to allDevices[0].
                if (currentIndex >= allDevices.size() - 1) {
                    ToastUtils.showShort("已经是最后一台云机");
                    return;
                }
                switchCloudPhone(allDevices.get(currentIndex + 1));
            }
        });

        // updateSwitchButtonState runs again here because the call made during initData returned
        // early: the arrow buttons were not found yet.
        initScreenView();
        updateSwitchButtonState();
    }

    private void initScreenView() {
        // Runs from initView and on each full-screen toggle. Every listener below is replaced, not
        // added, because setOnClickListener keeps only the last one.
        llTopMenu = findViewById(R.id.llTopMenu);
        ivDeviceIcon = findViewById(R.id.ivDeviceIcon);
        llDeviceSelector = findViewById(R.id.llDeviceSelector);
        // The popup lists devices, which excludes the current one, and reports the chosen device
        // to switchCloudPhone.
        llDeviceSelector.setOnClickListener(view ->
                new XPopup.Builder(this)
                        .atView(llDeviceSelector)
                        .asCustom(new DeviceSelectPopup(this, devices, this::switchCloudPhone))
                        .show()
        );
        tvDeviceName = findViewById(R.id.tvDeviceName);
        tvRenew = findViewById(R.id.tvRenew);
        llQualitySelector = findViewById(R.id.llQualitySelector);
        llQualitySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new XPopup.Builder(GroupControlCloudPhoneActivity.this).atView(llQualitySelector)
                        .asAttachList(new String[]{"标清", "高清", "超清"}, null,
                                (position, text) -> {
                                    // Stores the list position 0, 1 or 2 under the key that
                                    // switchQuality compares with the quality constants. The label
                                    // changes immediately, before the stream profile does.
                                    SPUtils.getInstance().put("hqyCloudPhoneQuality", position);
                                    tvQuality.setText(text);
                                    switch (position) {
                                        case 0:
                                            switchQuality();
                                            break;
                                        case 1:
                                            switchQuality();
                                            break;
                                        case 2:
                                            switchQuality();
                                            break;
                                    }
                                })
                        .show();
            }
        });
        tvQuality = findViewById(R.id.tvQuality);
        tvDelay = findViewById(R.id.tvDelay);
        llRightMenu = findViewById(R.id.llRightMenu);
        llFullScreen = findViewById(R.id.llFullScreen);
        llFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores full-screen mode and lays the screen out again, hiding the docked menus
                // and showing the floating icon.
                SPUtils.getInstance().put("hqyIsFullScreen", true);
                initScreenView();
            }
        });
        llReboot = findViewById(R.id.llReboot);
        llReboot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the dialog's reboot entry, nothing is cancelled here, because
                // initScreenView dismisses the control dialog when entering docked mode.
                new XPopup.Builder(GroupControlCloudPhoneActivity.this).
                        asCustom(new RebootDialog(GroupControlCloudPhoneActivity.this, new RebootDialog.OnRestartClickListener() {

                            @Override
                            public void onRestart() {
                                reboot();
                            }
                        })).show();
            }
        });
        llYinLiangDown = findViewById(R.id.llYinLiangDown);
        llYinLiangDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same SDK calls as the hardware volume keys in onKeyDown.
                sdk.volumeDown();
            }
        });
        llYinLiangUp = findViewById(R.id.llYinLiangUp);
        llYinLiangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sdk.volumeUp();
            }
        });
        llJianqieban = findViewById(R.id.llJianqieban);
        llJianqieban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new XPopup.Builder(GroupControlCloudPhoneActivity.this)
                        .asCustom(new ClipboardDialog(GroupControlCloudPhoneActivity.this, new ClipboardDialog.OnClipboardClickListener() {
                            @Override
                            public void onConfirm(String text) {
                                sdk.sendCopy(text);

                            }
                        })).show();
            }
        });
        llYYY = findViewById(R.id.llYYY);
        llYYY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mockShake only starts a background thread, so the toast appears before the shake
                // samples are sent.
                mockShake();
                ToastUtils.showShort("操作成功");
            }
        });
        llUpload = findViewById(R.id.llUpload);
        llUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the single productId, whereas the dialog's file entry passes every group
                // id.
                Intent intent = MyFlutterActivity
                        .withNewEngine()
                        .initialRoute("/fileManager?instanceId="+productId)
                        .build(GroupControlCloudPhoneActivity.this);
                startActivity(intent);
            }
        });
        llOut = findViewById(R.id.llOut);
        llOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The default of true matches refreshDeviceUI, so a first launch shows the floating icon
        // rather than the docked menus.
        boolean isFullScreen = SPUtils.getInstance().getBoolean("hqyIsFullScreen", true);
        if (isFullScreen) {
            llTopMenu.setVisibility(View.GONE);
            llRightMenu.setVisibility(View.GONE);
            mMenuIcon.setVisibility(View.VISIBLE);
        } else {
            // Dismissed so the control dialog and the docked menus are not on screen together.
            if(mDialog != null && mDialog.isShowing()){
                mDialog.dismiss();
            }
            llTopMenu.setVisibility(View.VISIBLE);
            llRightMenu.setVisibility(View.VISIBLE);
            mMenuIcon.setVisibility(View.GONE);
            // The docked header starts from the current fields; refreshDeviceUI repeats this when
            // the device changes.
            Glide.with(this).load(icon).into(ivDeviceIcon);
            tvDeviceName.setText(name);
            tvRenew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentDevice.setScreen("");
                    String deviceStr = GsonUtils.toJson(currentDevice);
                    Intent intent = MyFlutterActivity
                            .withNewEngine()
                            .initialRoute("/renewalCloudPhone?deviceStr=" + deviceStr + "&type=detail")
                            .build(GroupControlCloudPhoneActivity.this);
                    startActivity(intent);
                }
            });

            // A stored value matching none of the three constants leaves the label's text
            // unchanged.
            int quality = SPUtils.getInstance().getInt("hqyCloudPhoneQuality", QUALITY_SUPER_HD); // 默认超清

            switch (quality) {
                case QUALITY_SMOOTH: // 标清
                    tvQuality.setText("标清");
                    break;
                case QUALITY_HD: // 高清
                    tvQuality.setText("高清");
                    break;
                case QUALITY_SUPER_HD: // 超清
                    tvQuality.setText("超清");
                    break;
            }
        }

    }

    /**
     * Makes device the current one and rebuilds both lists from allDevices. currentIndex becomes
     * its position in allDevices, matched by cloud phone id, or -1 if it is not there. devices
     * becomes allDevices without every entry with that id. For example, allDevices [A, B, C] with
     * B current gives currentIndex 1 and devices [A, C]. The device's cloud phone id must not be
     * null, because the matching calls equals on it.
     */
    private void updateCurrentDeviceInfo(HqyCloudPhoneListResponse.CloudPhoneItem device) {
        if (device == null) return;
        currentDevice = device;
        deviceId = device.getCloudPhoneId();
        name = device.getName();
        icon = device.getIcon();
        exp_time = device.getEndTime();
        // Reset before the search so that a device missing from allDevices leaves -1, not the
        // previous device's index.
        currentIndex = -1;
        for (int i = 0; i < allDevices.size(); i++) {
            Log.e("XXX", "getPhoneList deviceId  = " + deviceId + "->" + allDevices.get(i).getCloudPhoneId());
            if (deviceId.equals(allDevices.get(i).getCloudPhoneId())) {
                currentIndex = i;
                break;
            }
        }
        // This clear empties the list parsed from the intent. getPhoneList copies it into
        // allDevices first, which is why the group is not lost here.
        devices.clear();
        for (HqyCloudPhoneListResponse.CloudPhoneItem item : allDevices) {
            if (!deviceId.equals(item.getCloudPhoneId())) {
                devices.add(item);
            }
        }
        Log.e("XXX", "getPhoneList devices  = " + devices.size());
        refreshDeviceUI();
    }

    /**
     * Pushes the current fields to the arrows, to the docked header (only in docked mode and once
     * its views exist) and to the control dialog. The null checks matter because the first call
     * comes from initData, before initView has found any view.
     */
    private void refreshDeviceUI() {
        updateSwitchButtonState();
        boolean isFullScreen = SPUtils.getInstance().getBoolean("hqyIsFullScreen", true);
        if (!isFullScreen) {
            if (ivDeviceIcon != null) Glide.with(this).load(icon).into(ivDeviceIcon);
            if (tvDeviceName != null) tvDeviceName.setText(name);
        }
        Log.e("XXX", "getPhoneList devices mDialog = " +  mDialog);
        if (mDialog != null) {
            mDialog.setDeviceInfo(icon, name, "到期时间：" + exp_time);
            mDialog.setDeviceId("设备ID:" + deviceId);
            Log.e("XXX", "devices = " + devices.size());
            // Passes the same devices list object that updateCurrentDeviceInfo refills.
            mDialog.setDevices(devices);
        }
    }

    /**
     * Posts a batch restart of deviceIds with the token, a seconds timestamp and the local device
     * id and name as headers. A code of 200 shows a toast and finishes the activity, and onDestroy
     * then stops the SDK. Other codes, parse errors and network errors are only logged.
     */
    private void reboot(){
        Log.e("III",""+productId);
        final RequestParams params = new RequestParams("https://www.cloudphone.example/api/instance/batch-restart");
        params.addHeader("Authorization", token);
        // Milliseconds divided by 1000 with integer division, so for example 12345 ms gives "12".
        params.addHeader("timestamp", (System.currentTimeMillis() / 1000) + "");
        params.addHeader("x-endpoint-kind","2");
        params.addHeader("x-machine-serial",androidDeviceId);
        params.addHeader("x-hardware-label",androidDeviceName);


        params.addBodyParameter("commodityIds", deviceIds);
        // Makes xUtils send the body parameters as JSON rather than as form fields.
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("III",result);
                    JSONObject root = new JSONObject(result);
                    int code = root.getInt("code");
                    if (code == 200) {
                        ToastUtils.showLong("操作成功");
                        finish();
                    }
                }catch (Exception e){
                    Log.e("III",e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("III",""+ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                // Returning false declines any cached response, so the result comes from the
                // network.
                return false;
            }
        });


    }
    public void mockShake() {
        // The SDK is copied to a local variable, so the thread keeps its own reference even if
        // stopSdk clears the field mid-shake.
        CloudPhoneCtrlSdk sdk = this.sdk;
        if (sdk == null) return;
        new Thread(() -> {
            try {
                // Sends 20 samples 40 ms apart, about 800 ms in all. x and y alternate +18 and -18
                // (even i gives +18, odd i gives -18) while z stays at 9.8; a final sample returns
                // x and y to 0. Exceptions, including an interrupt, are only logged.
                for (int i = 0; i < 20; i++) {
                    float x = (i % 2 == 0) ? 18f : -18f;
                    float y = (i % 2 == 0) ? 18f : -18f;
                    float z = 9.8f;
                    sdk.sendSensor(1, x, y, z);
                    Thread.sleep(40);
                }
                sdk.sendSensor(1, 0f, 0f, 9.8f);
            } catch (Exception e) {
                Log.e("mockShake", "error", e);
            }
        }).start();
    }



    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("UUU", "onRestart");

        // Posting defers the read to the decor view's message queue, after the restart has brought
        // the window back; since Android 10, only the app with input focus can read the clipboard.
        // Text copied locally is pushed to the cloud phone on return.
        getWindow().getDecorView().post(() -> {
            // getClipboardText starts from an empty string, so with no clip the text is empty and
            // nothing is sent.
            String clipboardText = getClipboardText().toString().trim();
            Log.e("onPhoneRotation", "这是onRestart中剪切板的内容="+clipboardText);
            if (!TextUtils.isEmpty(clipboardText) && sdk != null) {
                sdk.sendCopy(clipboardText);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // 获取到焦点时重新隐藏状态栏
        if (hasFocus) {
            WindowInsetsControllerCompat controller =
                    new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
            controller.hide(WindowInsetsCompat.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }

    private void initData() {

        // Defaults apply when nothing is stored: keyboard on, virtual bar shown, super HD quality.
        isKeyboard = SPUtils.getInstance().getBoolean("isKeyboard", true);
        isShowVirtual = SPUtils.getInstance().getBoolean("isShowVirtual", true);
        quality = SPUtils.getInstance().getInt("hqyCloudPhoneQuality", QUALITY_SUPER_HD);
        Bundle bundle = getIntent().getExtras();
        // Without extras, initData stops before creating the SDK. sdk then stays null, so every
        // path that checks it does nothing.
        if (bundle == null) return;
        String devicesStr = bundle.getString("devices");
        Log.e("III",devicesStr);
        Type type = new TypeToken<List<HqyCloudPhoneListResponse.CloudPhoneItem>>() {}.getType();
        devices = new Gson().fromJson(devicesStr, type);
        deviceId = bundle.getString("deviceId");

        // currentDevice is matched by cloud phone id. If nothing matches, it stays null,
        // updateCurrentDeviceInfo returns early, and the icon, name and end time from the extras
        // remain in use.
        for(HqyCloudPhoneListResponse.CloudPhoneItem item : devices){
            if(item.getCloudPhoneId().equals(deviceId)){
                currentDevice = item;
                break;
            }
        }
        fullScreen = bundle.getBoolean("fullScreen");
        androidDeviceId = bundle.getString("androidDeviceId");
        androidDeviceName = bundle.getString("androidDeviceName");
        productId = bundle.getString("productId");
        deviceIds = bundle.getStringArrayList("deviceIds");
        lyAccessKey = bundle.getString("lyAccessKey");
        lyAccessSecretKey = bundle.getString("lyAccessSecretKey");
        userId = bundle.getString("userId");
        token = bundle.getString("token");
        qq = bundle.getString("qq");
        // These intent values are overwritten by getPhoneList at the end of this method whenever
        // currentDevice was found, because that call runs after them.
        icon = bundle.getString("icon");
        exp_time = bundle.getString("exp_time");
        name = bundle.getString("name");
        Log.e("III", "devices = " + devices);
        Log.e("III", "deviceId = " + deviceId);
        Log.e("III", "deviceIds = " + deviceIds);
        // The array form is what goes into the instanceNos parameter.
        String[] multiDeviceIds = deviceIds.toArray(new String[0]);
        sdk = new CloudPhoneCtrlSdk(this);
        Map<String, Object> params = new HashMap<>();
        // Outside full screen, the SDK view is 90 percent of the screen height, truncated to an
        // int. For example, 2400 px gives 2160 px.
        if(!fullScreen){
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            int targetHeight = (int) (screenHeight * 0.9f);

            ViewGroup.LayoutParams lp = lyView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = targetHeight;
            lyView.setLayoutParams(lp);
            lyView.requestLayout();
        }
        params.put("sdkView", lyView);
        params.put("routeAutoSwitchEnabled", false);
        params.put("instanceNo", deviceId);
        params.put("instanceNos", multiDeviceIds);
        params.put("uid", userId);
        // Starting profile of 720 by 1280 at 30 fps. Only the bitrate is overridden by the stored
        // quality below; initView's switchQuality later sets the full profile.
        params.put("width", 720);
        params.put("height", 1280);
        params.put("bitrate", 4096);
        params.put("fps", 30);
        params.put("notScreenRotation", true);
        params.put("customPermission", false);
        params.put("pauseTimeout", 60000);
        params.put("protocolMode",2 );
        switch (quality) {
            case QUALITY_SMOOTH: // 标清
                params.put("bitrate", 1024);
                break;
            case QUALITY_HD: // 高清
                params.put("bitrate", 2048);
                break;
            case QUALITY_SUPER_HD: // 超清
                params.put("bitrate", 4096);
                break;
        }
        // Re-read from the same preference as at the start of this method, and encoded as
        // inputMode 1 for the real keyboard or 0 otherwise.
        isKeyboard = SPUtils.getInstance().getBoolean("isKeyboard", true);
        params.put("inputMode", isKeyboard ? 1 : 0);


        params.put("sdkCallback", new SdkCallback() {

                      @Override
                      public void onRequestPermission(String permission) {
                          super.onRequestPermission(permission);
                          Log.e("UUU", "onRequestPermission = " + permission);
                          // Asks for the permission the SDK names. When both are granted, the
                          // camera wins over the microphone. A denial shows the camera message
                          // whichever permission was refused.
                          PermissionUtils.permission(permission)
                                  .callback(new PermissionUtils.FullCallback() {
                                      @Override
                                      public void onGranted(List<String> permissionsGranted) {
                                          Log.e("UUU", "onGranted=" + permissionsGranted);
                                          if(permissionsGranted.contains(Manifest.permission.CAMERA)){
                                              sdk.openCamera();
                                          }else if(permissionsGranted.contains(Manifest.permission.RECORD_AUDIO)) {
                                              sdk.openMic();
                                          }

                                      }

                                      @Override
                                      public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                          ToastUtils.showLong("需要开启摄像头权限");
                                      }
                                  }).request();

                      }

                      @Override
                      public void onInitSuccess() {
                          Log.e("UUU", "onInitSuccess");

                          // Init and start are two steps: start runs only after the SDK reports a
                          // successful init, and not at all if stopSdk has already cleared sdk.
                          if (sdk != null) sdk.start(lyAccessKey, lyAccessSecretKey);
                      }

                      @Override
                      public void onInitFail(int i, String s) {
                          Log.e("UUU", "onInitFail = " + i + ";" + s);
                      }

                      @Override
                      public void onConnectSuccess() {
                          Log.e("UUU", "onConnectSuccess");
                          // runOnUiThread runs the block at once on the main thread, or posts it
                          // there otherwise. pendingDevice is cleared after it is applied, so a
                          // later reconnect does not apply it again.
                          runOnUiThread(() -> {
                              mLoadingLL.setVisibility(View.GONE);
                              if (pendingDevice != null) {
                                   updateCurrentDeviceInfo(pendingDevice);
                                   pendingDevice = null;
                              }
                          });
                      }

                      @Override
                      public void onConnectFail(int i, String s) {
                          Log.e("UUU", "onConnectFail = " + i + ";" + s);
                      }

                      @Override
                      public void onStop() {
                          Log.e("UUU", "onStop");
                      }

                      @Override
                      public void onInfo(String data) throws JSONException {
                          super.onInfo(data);
                      }

                      @Override
                      public void onFirstFrame(int width, int height) {
                          super.onFirstFrame(width,height);
                          Log.e("UUU", "onFirstFrame = " +  width + ";" + height);
                      }

                      @Override
                      public void onPhoneRotation(int rotation) {
                          super.onPhoneRotation(rotation);
                          Log.e("UUU", "onPhoneRotation = " +  rotation + ";");
                          runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  // A rotation re-applies the navigation bar visibility chosen in
                                  // isShowVirtual.
                                  changeBar();
                              }
                          });
                      }

                      @Override
                      public void onChangeResolution(int width, int height) {
                          super.onChangeResolution(width, height);
                          Log.e("UUU", "onChangeResolution = " +  width + ";" + height);
                          // Re-applies the stored profile after each resolution change the SDK
                          // reports.
                          switchQuality();
                      }


                      @Override
                      public void onTransMsg(String data, String method) {
                          super.onTransMsg(data, method);
                          Log.e("UUU", "onTransMsg = " + data + ";" + method);
                      }
                      @Override
                      public void onSendTransMsgRes(String method) {
                          super.onSendTransMsgRes(method);
                          Log.e("UUU", "onSendTransMsgRes = " + method + ";");
                      }

                      @Override
                      public void onCloudNotify(int event, String msg) {
                          super.onCloudNotify(event, msg);
                          Log.e("UUU", "onCloudNotify = " + event + ";" + msg);
                      }


                      @Override
                      public void onDelayTime(int time) {
                          super.onDelayTime(time);
                          // The same delay goes to the dialog's network row and to the docked
                          // label. The label stays null until initScreenView has run, hence its
                          // check.
                          runOnUiThread(() -> {
                              // 弹窗
                              if (mDialog != null) {
                                  mDialog.setNetworkInfo("网络", time + "ms", R.drawable.i16);
                              }
                              // 常驻文字
                              if (tvDelay != null) {
                                  tvDelay.setText(time + "ms");
                              }
                          });
                      }

                  }
        );

        // Init only starts the SDK's asynchronous setup. getPhoneList works only on the list
        // parsed from the intent and sets the current-device state immediately.
        sdk.init(params);
        getPhoneList();
    }
    /**
     * Reads only the first clip item. An empty text falls back to coerceToText, and any exception
     * there gives an empty string.
     */
    private CharSequence getClipboardText() {
        CharSequence text = "";
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() != 0) {
                ClipData.Item clipItem = clipData.getItemAt(0);
                text = clipItem.getText();
                if (TextUtils.isEmpty(text)) {
                    try {
                        text = clipItem.coerceToText(this);
                    } catch (Exception ignore) {
                        text = "";
                    }
                }
            }
        }
        return text;
    }

    private void getPhoneList() {
        // allDevices is cleared and refilled before updateCurrentDeviceInfo runs, which that
        // method needs to find the index and rebuild devices.
        allDevices.clear();
        if ( devices != null) {
            Log.e("XXX", "getPhoneList = " +  devices.size());

            allDevices.addAll(devices);
        }
        updateCurrentDeviceInfo(currentDevice);
    }


    private void switchCloudPhone(HqyCloudPhoneListResponse.CloudPhoneItem device) {
        // After stopSdk, or for a null device, the request is ignored and the loading overlay
        // stays hidden.
        if (device == null || sdk == null) return;

        // Shows the loading overlay and asks the SDK to change instance. onConnectFail only logs,
        // so pendingDevice remains until a later successful connect applies it.
        pendingDevice = device;
        mLoadingLL.setVisibility(View.VISIBLE);
        sdk.changeInstance(lyAccessKey, lyAccessSecretKey, device.getCloudPhoneId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("UUU", "onDestroy = " + this);
        stopSdk();
    }

    public void stopSdk() {
        // The field is cleared first, so callbacks and handlers that check sdk skip their work.
        // Each stop call has its own try, so a failure in one still lets the other run.
        CloudPhoneCtrlSdk currentSdk = sdk;
        sdk = null; // 先置空，防止回调里再用
        if (currentSdk != null) {
            try { currentSdk.stopPhone(); } catch (Exception ignore) {}
            try { currentSdk.stopGame(); } catch (Exception ignore) {}
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("UUU", "onResume = " + sdk);
        // Paired with pause in onStop, not onPause, so the stream keeps running while the activity
        // is only partly covered.
        if (sdk != null) {
            sdk.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("UUU", "onStop = " + sdk);
        if (sdk != null){
            sdk.pause();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.e("UUU", "onPause = " + sdk);
    }


    @Override
    public void onClick(View v) {
        if (sdk != null) {
            if (v == mBackBtn) {
                Log.e("UUU", "点击了 BACK");
                sdk.back();
            } else if (v == mHomeBtn) {
                Log.e("UUU", "点击了 HOME");
                sdk.home();
            } else if (v == mMenuBtn) {
                Log.e("UUU", "点击了 MENU");
                sdk.menu();
            }
        }
    }





    /**
     * INVISIBLE keeps the bar's space in the layout, so hiding it does not resize the views around
     * it.
     */
    private void changeBar() {
        if (mNavBar == null) return;
        if (!isShowVirtual) {
            mNavBar.setVisibility(View.INVISIBLE);
            return;
        }
        mNavBar.setVisibility(View.VISIBLE);
    }
    /**
     * With an empty group, both arrows are GONE; otherwise the arrows at the ends become
     * INVISIBLE. For example, with three devices, index 0 hides the previous arrow, index 2 hides
     * the next arrow, and -1 shows only the next arrow.
     */
    private void updateSwitchButtonState() {
        if (mPreBtn == null || mNextBtn == null) return;
        if (allDevices == null || allDevices.isEmpty()) {
            mPreBtn.setVisibility(View.GONE);
            mNextBtn.setVisibility(View.GONE);
            return;
        }
        mPreBtn.setVisibility(currentIndex <= 0 ? View.INVISIBLE : View.VISIBLE);
        mNextBtn.setVisibility(currentIndex >= allDevices.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }
}
