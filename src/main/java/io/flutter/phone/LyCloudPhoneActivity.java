/*
 * Streams one remote cloud phone into an on-screen SdkView and turns local taps, keys, menus and
 * dialogs into commands for it through CloudPhoneSdk. onCreate hides the system bars and inflates
 * the layout. initData then reads saved preferences and the launch extras, configures and starts
 * the SDK, and fetches the user's device list; initView wires the floating control dialog, the
 * side menus and the layout mode. Switching to another device fetches fresh credentials, stops and
 * finishes this activity and launches a new instance with new extras. The shared sdk field is
 * nulled by stopSdk, and most handlers check it before use. Quality, full-screen, virtual-key and
 * keyboard choices are kept in SPUtils preferences, so both the dialog and the side menus read the
 * same values.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.caldazo.android.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.smart.play.api.SdkView;
import com.smart.sdk.CloudPhoneSdk;
import com.smart.sdk.InputMode;
import com.smart.sdk.SdkCallback;

import io.flutter.MyFlutterActivity;
import io.flutter.phone.dialog.ClipboardDialog;
import io.flutter.phone.dialog.CloudPhoneControlDialog;
import io.flutter.phone.dialog.RebootDialog;
import io.flutter.phone.model.HqyCloudPhoneListResponse;
import io.flutter.plugins.ChannelUtil;
import io.flutter.view.FloatingBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import static io.flutter.phone.dialog.CloudPhoneControlDialog.QUALITY_HD;
import static io.flutter.phone.dialog.CloudPhoneControlDialog.QUALITY_SMOOTH;
import static io.flutter.phone.dialog.CloudPhoneControlDialog.QUALITY_SUPER_HD;

/**
 * Single activity per stream: every device switch replaces it with a fresh instance instead of
 * reconnecting in place.
 */
public class LyCloudPhoneActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Cloud phone id of the stream shown here; it is sent to the SDK as instanceNo and used to
     * locate this device in the fetched list.
     */
    String deviceId;
    String userId;
    SdkView lyView;
    CloudPhoneSdk sdk;
    /**
     * Credentials from the extras that are passed to sdk.start once initialisation succeeds.
     */
    String lyAccessKey;
    String lyAccessSecretKey;
    /**
     * Whether the local back/home/menu bar is shown; kept in sync with the "isShowVirtual"
     * preference and applied by changeBar.
     */
    boolean isShowVirtual;
    //键盘开关
    boolean isKeyboard;
    /**
     * Quality preference read at start-up; it picks the initial bitrate and seeds the dialog,
     * while later changes are read straight from preferences.
     */
    int quality;
    private String token;
    /**
     * Instance id used for reboot requests and the file-manager route; it is distinct from
     * deviceId.
     */
    String productId;
    String androidDeviceId;
    String androidDeviceName;
    /**
     * Every device in the account except the current one, for the switch pickers; null until
     * getPhoneList succeeds.
     */
    List<HqyCloudPhoneListResponse.CloudPhoneItem> devices;
    private ImageView mBackBtn;
    private ImageView mMenuBtn;
    private ImageView mHomeBtn;
    private ImageView mPreBtn;
    private ImageView mNextBtn;

    /**
     * Current device parsed from the "deviceStr" extra; it is serialized again for the renewal
     * route.
     */
    HqyCloudPhoneListResponse.CloudPhoneItem device;
    private String qq;
    private String icon;
    private String name;
    private String exp_time;
    private LinearLayout mNavBar;
    private FrameLayout mLoadingLL;
    private FloatingBarView mMenuIcon;
    /**
     * Full device list in server order; together with currentIndex it drives the previous/next
     * buttons.
     */
    private List<HqyCloudPhoneListResponse.CloudPhoneItem> allDevices = new ArrayList<>();
    /**
     * Position of the current device in allDevices; stays -1 until a list containing deviceId
     * arrives.
     */
    private int currentIndex = -1;
    LinearLayout llTopMenu;
    ImageView ivDeviceIcon;
    LinearLayout llDeviceSelector;
    TextView tvDeviceName;
    TextView tvRenew;
    LinearLayout llQualitySelector;
    TextView tvQuality;
    TextView tvDelay;
    LinearLayout llRightMenu;
    LinearLayout llFullScreen;
    LinearLayout llReboot;
    LinearLayout llYinLiangDown;
    LinearLayout llYinLiangUp;
    LinearLayout llJianqieban;
    LinearLayout llYYY;
    LinearLayout llUpload;
    LinearLayout llOut;
    /**
     * Control dialog built once in initView and refilled each time the floating menu icon is
     * tapped.
     */
    CloudPhoneControlDialog mDialog;
    /**
     * "fullScreen" launch extra; when true, applyScreenMode leaves the stream view's layout as
     * inflated.
     */
    private boolean fullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Drawing edge to edge and hiding the bars is done before setContentView, so the first
        // layout pass already has the full window height.
        super.onCreate(savedInstanceState);
        Log.e("UUU", "onCreate = " + this);
        // 隐藏状态栏和导航栏
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        controller.hide(WindowInsetsCompat.Type.systemBars()); // 全屏沉浸
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE); // 滑动时临时显示
        // 沉浸式状态栏设置
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |        // 稳定布局
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | // 隐藏导航栏
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |      // 隐藏状态栏
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |      // 隐藏导航栏
                        View.SYSTEM_UI_FLAG_FULLSCREEN |           // 隐藏状态栏
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY       // 沉浸模式
        );
        setContentView(R.layout.activity_ly_cloud_phone);
        // lyView must be found before initData, which passes it to the SDK config as "sdkView".
        lyView = findViewById(R.id.sdk_view);
        initData();
        // initView comes second because switchQuality needs the sdk created in initData.
        initView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before an SDK exists, or after stopSdk, keys get the normal local handling.
        if (sdk == null) {
            return super.onKeyDown(keyCode, event);
        }

        // Volume keys adjust the remote phone and are consumed, so the local device volume stays
        // unchanged.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            sdk.volumeUp();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            sdk.volumeDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 保存到相册
    private boolean saveBitmap(Bitmap bitmap) {
        // Failures are printed and reported as false.
        try {
            // insertImage returns the new entry's URI string, or null when nothing was stored,
            // which becomes the boolean result.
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
     * Shows a dialog with a QR code built from the qq extra; a long press saves the image to the
     * gallery and reports the outcome in a toast.
     */
    private void showQQDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_qr);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView iv = dialog.findViewById(R.id.ivQr);

        // 600 is passed as the size of the generated square bitmap; a null qq extra goes straight
        // to QRCodeUtils.
        Bitmap bitmap = QRCodeUtils.createQRCode(qq, 600);
        iv.setImageBitmap(bitmap);

        // 长按保存
        iv.setOnLongClickListener(v -> {
            Toast.makeText(this, saveBitmap(bitmap) ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
            return true;
        });

        dialog.show();
    }

    /**
     * Switches to another device: it posts the chosen item's id for an auth token, and on success
     * stops the current stream and relaunches this activity with that device's extras.
     */
    private void getPhoneInfo(HqyCloudPhoneListResponse.CloudPhoneItem instanceData) {
        Log.e("III", "instanceDataId = " + instanceData.getId());
        RequestParams params = new RequestParams("https://api.cloudphone.example/api/instance/fetch-auth-token");
        // The timestamp header is in whole seconds since the epoch.
        params.addHeader("timestamp", System.currentTimeMillis() / 1000 + "");
        params.addHeader("Authorization", token);
        params.addHeader("x-endpoint-kind", "2");
        params.addHeader("x-machine-serial", androidDeviceId);
        params.addHeader("x-hardware-label", androidDeviceName);
        params.addHeader("x-source-ref", ChannelUtil.getChannelName());
        // The server receives a one-element list holding the item id parsed as a long; a
        // non-numeric id throws here, before any request is sent.
        params.addBodyParameter("commodityIds", ArrayUtils.asList(Long.parseLong(instanceData.getId())));
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only code 200 starts a switch; any other code leaves the current stream
                    // running with no message.
                    if (jsonObject.getInt("code") == 200) {
                        Log.e("III", "SUCCESS");
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String key = dataObject.getString("accessKey");
                        String secretKey = dataObject.getString("accessSecretKey");
                        String userId = dataObject.getString("userId");
                        Bundle bundle = new Bundle();
                        bundle.putString("deviceId", instanceData.getCloudPhoneId());
                        bundle.putString("lyAccessKey", key);
                        bundle.putString("lyAccessSecretKey", secretKey);
                        bundle.putString("userId", userId);
                        bundle.putString("token", token);
                        bundle.putString("exp_time", instanceData.getEndTime());
                        bundle.putString("name", instanceData.getName());
                        bundle.putString("icon", instanceData.getIcon());
                        bundle.putString("productId", instanceData.getId());
                        // The activity being replaced is taken from the top of the stack rather
                        // than from this reference. Its SDK is stopped before finish so the old
                        // stream is released before the new instance connects.
                        LyCloudPhoneActivity lyCloudPhoneActivity = (LyCloudPhoneActivity) ActivityUtils.getTopActivity();
                        lyCloudPhoneActivity.stopSdk();
                        lyCloudPhoneActivity.finish();
                        Log.e("III", "finish = " + lyCloudPhoneActivity);
                        // The new instance gets only the keys put in this bundle.
                        ActivityUtils.startActivity(bundle, LyCloudPhoneActivity.class);

                    }
                } catch (Exception e) {
                    Log.e("III", e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e("III", "onError = " + throwable.getMessage());
                // Network failures leave the current stream untouched and only show a toast.
                ToastUtils.showShort("切换失败");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                Log.e("III", "onFinished = ");
            }

            @Override
            public boolean onCache(String s) {
                return false;
            }
        });
    }

    /**
     * Sets previous/next button visibility from currentIndex. Buttons at an end become INVISIBLE,
     * so they keep their space in the bar, while an empty list hides both with GONE. With three
     * devices, index 0 gives an invisible previous and a visible next; index 2 gives the reverse.
     */
    private void updateSwitchButtonState() {
        // Returns when called before initView has found the buttons.
        if (mPreBtn == null || mNextBtn == null) {
            return;
        }
        if (allDevices == null || allDevices.isEmpty()) {
            mPreBtn.setVisibility(View.GONE);
            mNextBtn.setVisibility(View.GONE);
            return;
        }

        // An index of -1 (current device not found) also hides previous, and next stays visible
        // while the list has more than zero entries.
        if (currentIndex <= 0) {
            mPreBtn.setVisibility(View.INVISIBLE);
        } else {
            mPreBtn.setVisibility(View.VISIBLE);
        }
        if (currentIndex < allDevices.size() - 1) {
            mNextBtn.setVisibility(View.VISIBLE);
        } else {
            mNextBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the account's devices, records where the current one sits, hands the other devices to
     * the pickers and refreshes the switch buttons. It reaches mDialog and the buttons from the
     * response handler, so it depends on initView having run by then.
     */
    private void getPhoneList() {
        RequestParams params = new RequestParams("https://api.cloudphone.example/api/user-device/list");
        params.addHeader("Authorization", token);
        params.addHeader("timestamp", System.currentTimeMillis() / 1000 + "");
        params.addHeader("x-endpoint-kind", "2");
        params.addHeader("x-machine-serial", androidDeviceId);
        params.addHeader("x-hardware-label", androidDeviceName);
        params.addHeader("x-source-ref", ChannelUtil.getChannelName());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("JJJ", s);
                try {
                    HqyCloudPhoneListResponse response = GsonUtils.fromJson(s, HqyCloudPhoneListResponse.class);
                    if (response.getCode() == 200) {
                        // Each successful response replaces the whole list, so repeated calls
                        // never add entries twice.
                        allDevices.clear();
                        allDevices.addAll(response.getData());
                        // 获取当前设备index
                        for (int i = 0; i < allDevices.size(); i++) {
                            if (deviceId.equals(allDevices.get(i).getCloudPhoneId())) {
                                currentIndex = i;
                                break;
                            }
                        }

                        // A copy is filtered so allDevices keeps the full order needed by
                        // previous/next while the pickers offer only other devices.
                        devices = new ArrayList<>(allDevices);
                        devices.removeIf(item -> deviceId.equals(item.getCloudPhoneId()));
                        mDialog.setDevices(devices);

                        updateSwitchButtonState();
                    }

                } catch (Exception e) {
                    Log.e("JJJ", "Exception " + e.getMessage());
                }
            }

            // Failures and non-200 codes leave the lists empty, so the switch buttons stay as
            // declared in the layout.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * Builds the control dialog from the saved settings, binds the local navigation buttons and
     * the previous/next switchers, then sets up the top and right menus.
     */
    private void initView() {
        mDialog = new CloudPhoneControlDialog(this);
        mDialog.setQuality(quality);
        // Applies the saved stream profile to the SDK right away; it does nothing if initData
        // returned before creating the SDK.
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
        // The dialog is refreshed with the latest device list, device details and a new listener
        // each time it opens, so data loaded after start-up shows up.
        mMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.setDevices(devices);
                Log.e("JJJ", "onClick = " + exp_time);
                mDialog.setDeviceInfo(icon, name, "到期时间：" + exp_time);
                mDialog.setDeviceId("设备ID:" + deviceId);
                mDialog.setOnCloudPhoneControlListener(new CloudPhoneControlDialog.OnCloudPhoneControlListener() {
                    @Override
                    public void onVirtualKeySwitch(boolean isOpen) {
                        // Saving the preference and then the field lets changeBar and later
                        // launches agree on the bar's visibility.
                        SPUtils.getInstance().put("isShowVirtual", isOpen);
                        isShowVirtual = isOpen;
                        changeBar();
                    }

                    @Override
                    public void onKeyboardSwitch(boolean isOpen) {
                        // Only the preference is updated here; the isKeyboard field keeps its
                        // start-up value, and initData reads the preference again on the next
                        // launch.
                        SPUtils.getInstance().put("isKeyboard", isOpen);
                        sdk.changeInputMode(isOpen ? InputMode.UseRealityKeyboard : InputMode.UseCloudKeyboard);
                    }

                    @Override
                    public void onQualityClick(int position) {
                        // The list position is stored as the quality value that switchQuality
                        // reads back, so the dialog's item order must match the QUALITY_ constant
                        // values.
                        SPUtils.getInstance().put("hqyCloudPhoneQuality", position);
                        switchQuality();
                    }

                    @Override
                    public void onExitClick() {
                        finish();
                    }

                    @Override
                    public void onSettingClick() {
                        showQQDialog();
                    }

                    @Override
                    public void onCloseClick() {
                        mDialog.cancel();
                    }

                    @Override
                    public void onSelectedPhone(HqyCloudPhoneListResponse.CloudPhoneItem phoneItem) {
                        getPhoneInfo(phoneItem);
                    }

                    @Override
                    public void onRenewClick() {
                        // The screen field is blanked before serialization so it is not carried in
                        // the route's query string.
                        device.setScreen("");
                        String deviceStr = GsonUtils.toJson(device);
                        Log.e("XXX", deviceStr);
                        // The device JSON is appended to the route as it is, and a new Flutter
                        // engine is started for the renewal page.
                        Intent intent = MyFlutterActivity.withNewEngine()
                                .initialRoute("/renewalCloudPhone?deviceStr=" + deviceStr + "&type=detail")
                                .build(LyCloudPhoneActivity.this);
                        startActivity(intent);
                    }

                    @Override
                    public void onCopyDeviceId() {
                        ClipboardUtils.copyText(deviceId);
                        ToastUtils.showShort("已复制到剪切板");
                    }

                    @Override
                    public void onFuncClick(int position) {
                        // Positions: 0 asks to confirm a reboot, 1 sends text to the remote
                        // clipboard, 2 opens the file manager for productId, 3 opens the purchase
                        // page; any other position does nothing.
                        switch (position) {
                            case 0:
                                new XPopup.Builder(LyCloudPhoneActivity.this).asCustom(new RebootDialog(LyCloudPhoneActivity.this, new RebootDialog.OnRestartClickListener() {
                                    @Override
                                    public void onRestart() {
                                        // The control dialog is closed before the reboot request,
                                        // because a successful reboot finishes this activity.
                                        mDialog.cancel();
                                        reboot();
                                    }
                                })).show();
                                break;
                            case 1:
                                new XPopup.Builder(LyCloudPhoneActivity.this).asCustom(new ClipboardDialog(LyCloudPhoneActivity.this, new ClipboardDialog.OnClipboardClickListener() {
                                    @Override
                                    public void onConfirm(String text) {
                                        // 发送到云机
                                        Log.e("onPhoneRotation", "这是弹窗中剪切板的内容=" + text);
                                        // The dialog may still be open after stopSdk has cleared
                                        // the SDK, so the null check keeps a late confirm from
                                        // failing.
                                        if (sdk != null) {
                                            sdk.sendCopy(text);
                                        }
                                    }
                                })).show();
                                break;
                            case 2:
                                Intent intent = MyFlutterActivity.withNewEngine()
                                        .initialRoute("/fileManager?instanceId=" + productId)
                                        .build(LyCloudPhoneActivity.this);
                                startActivity(intent);
                                break;
                            case 3:
                                Intent intent2 = MyFlutterActivity.withNewEngine()
                                        .initialRoute("/hqyBuyCloudPhone")
                                        .build(LyCloudPhoneActivity.this);
                                startActivity(intent2);
                        }
                    }

                    @Override
                    public void onOutFullScreenClick() {
                        // Persisting false first means the windowed mode also applies on later
                        // launches.
                        SPUtils.getInstance().put("hqyIsFullScreen", false);
                        applyScreenMode(false);
                    }

                    @Override
                    public void onNetworkClick() {
                    }
                });


                mDialog.show();
            }
        });
        mPreBtn = findViewById(R.id.ic_pre);
        mPreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps before the device list has loaded.
                if (allDevices == null || allDevices.isEmpty()) {
                    return;
                }
                // Also covers -1, when the current device was not found in the list.
                if (currentIndex <= 0) {
                    ToastUtils.showShort("已经是第一台云机");
                    return;
                }
                // With currentIndex 2, the device at index 1 is requested; the relaunch starts
                // over and works out its own index.
                getPhoneInfo(allDevices.get(currentIndex - 1));
            }
        });
        mNextBtn = findViewById(R.id.ic_next);
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("III", currentIndex + ";" + allDevices.size());
                if (allDevices == null || allDevices.isEmpty()) {
                    return;
                }
                // 校验下一台是否越界
                if (currentIndex >= allDevices.size() - 1) {
                    ToastUtils.showShort("已经是最后一台云机");
                    return;
                }
                getPhoneInfo(allDevices.get(currentIndex + 1));
            }
        });
        initScreenView();
    }

    /**
     * Finds the top and right menu views of windowed mode, binds their actions and applies the
     * saved screen mode, which defaults to full screen.
     */
    private void initScreenView() {
        llTopMenu = findViewById(R.id.llTopMenu);
        ivDeviceIcon = findViewById(R.id.ivDeviceIcon);
        llDeviceSelector = findViewById(R.id.llDeviceSelector);
        llDeviceSelector.setOnClickListener(view -> {
            // 提示信息
            if (allDevices.size() == 1) {
                Toast.makeText(this, "当前只有一台云手机", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("XXX", "devices = " + devices);

            new XPopup.Builder(this).atView(llDeviceSelector).asCustom(new DeviceSelectPopup(this, devices, item -> {
                getPhoneInfo(item);
            })).show();
        });
        tvDeviceName = findViewById(R.id.tvDeviceName);
        tvRenew = findViewById(R.id.tvRenew);
        llQualitySelector = findViewById(R.id.llQualitySelector);
        llQualitySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(LyCloudPhoneActivity.this).atView(llQualitySelector).asAttachList(
                        new String[]{"标清", "高清", "超清"},
                        null,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {


                                // The position is saved as the quality value, the label shows the
                                // chosen text, and each of the three positions applies the saved
                                // profile through switchQuality.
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
                            }
                        }
                ).show();
            }
        });
        tvQuality = findViewById(R.id.tvQuality);
        tvDelay = findViewById(R.id.tvDelay);
        llRightMenu = findViewById(R.id.llRightMenu);

        llFullScreen = findViewById(R.id.llFullScreen);
        llFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves full screen as the mode for later launches before switching the layout.
                SPUtils.getInstance().put("hqyIsFullScreen", true);
                applyScreenMode(true);
            }
        });

        llReboot = findViewById(R.id.llReboot);
        llReboot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; on success reboot() ends this activity.
                new XPopup.Builder(LyCloudPhoneActivity.this).asCustom(new RebootDialog(LyCloudPhoneActivity.this, new RebootDialog.OnRestartClickListener() {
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
            public void onClick(View v) {
                sdk.volumeDown();
            }
        });
        llYinLiangUp = findViewById(R.id.llYinLiangUp);
        llYinLiangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdk.volumeUp();
            }
        });
        llJianqieban = findViewById(R.id.llJianqieban);
        llJianqieban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(LyCloudPhoneActivity.this).asCustom(new ClipboardDialog(LyCloudPhoneActivity.this, new ClipboardDialog.OnClipboardClickListener() {
                    @Override
                    public void onConfirm(String text) {
                        if (sdk != null) {
                            sdk.sendCopy(text);
                        }
                    }
                })).show();
            }
        });
        llYYY = findViewById(R.id.llYYY);
        llYYY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shake runs on a background thread, so the toast shows at once, before the
                // roughly 800 ms of sensor samples finish.
                mockShake();
                ToastUtils.showShort("操作成功");
            }
        });
        llUpload = findViewById(R.id.llUpload);
        llUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Flutter file manager for this instance, using productId rather than
                // deviceId.
                Intent intent = MyFlutterActivity.withNewEngine()
                        .initialRoute("/fileManager?instanceId=" + productId)
                        .build(LyCloudPhoneActivity.this);
                startActivity(intent);
            }
        });
        llOut = findViewById(R.id.llOut);
        llOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing leads to onDestroy, which stops the SDK.
                finish();
            }
        });


        // 判断是否全屏显示
        applyScreenMode(SPUtils.getInstance().getBoolean("hqyIsFullScreen", true));
    }

    /**
     * Switches between full screen, where only the floating menu icon shows, and windowed mode
     * with top and right menus, then resizes the stream view unless the launch asked for full
     * screen.
     */
    private void applyScreenMode(boolean isFullScreen) {

        if (isFullScreen) {
            llTopMenu.setVisibility(View.GONE);
            llRightMenu.setVisibility(View.GONE);
            mMenuIcon.setVisibility(View.VISIBLE);
            changeBar();
        } else {
            // Leaving full screen from inside the dialog would otherwise leave the dialog open
            // over the newly shown menus.
            mDialog.cancel();
            llTopMenu.setVisibility(View.VISIBLE);
            llRightMenu.setVisibility(View.VISIBLE);
            mMenuIcon.setVisibility(View.GONE);
            Glide.with(this).load(icon).into(ivDeviceIcon);
            tvDeviceName.setText(name);
            tvRenew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    device.setScreen("");
                    String deviceStr = GsonUtils.toJson(device);
                    Intent intent = MyFlutterActivity.withNewEngine()
                            .initialRoute("/renewalCloudPhone?deviceStr=" + deviceStr + "&type=detail")
                            .build(LyCloudPhoneActivity.this);
                    startActivity(intent);
                }
            });
            // The label follows the saved preference, which defaults to super HD; a value matching
            // none of the three constants leaves the label unchanged.
            int quality = SPUtils.getInstance().getInt("hqyCloudPhoneQuality", QUALITY_SUPER_HD);
            switch (quality) {
                case QUALITY_SMOOTH:
                    tvQuality.setText("标清");
                    break;
                case QUALITY_HD:
                    tvQuality.setText("高清");
                    break;
                case QUALITY_SUPER_HD:
                    tvQuality.setText("超清");
                    break;
            }
            changeBar();
        }

        // Two nested posts run the sizing after the visibility changes above have gone through
        // layout, so the menu and nav bar positions it reads are current.
        if (!fullScreen) {
            View parent = (View) lyView.getParent();
            parent.post(() -> {
                parent.post(() -> setLyViewLayout(isFullScreen, 0.9f));
            });
        }
    }

    /**
     * Sizes the stream view to a fraction of the height left between the top menu and the nav bar
     * and centres it there with a top margin. With parentHeight 2000, a top menu ending at 150, a
     * nav bar starting at 1850 and ratio 0.9, available is 1700, height 1530 and top margin 150 +
     * 85 = 235.
     */
    private void setLyViewLayout(boolean isFullScreen, float heightRatio) {
        View parent = (View) lyView.getParent();
        int parentHeight = parent.getHeight();
        int topArea = 0;
        if (!isFullScreen && llTopMenu != null && llTopMenu.getVisibility() != View.GONE) {
            // The menu's bottom edge is used rather than its height, so any offset above it is
            // counted too.
            topArea = llTopMenu.getBottom();
        }

        int bottomArea = 0;
        if (mNavBar != null && mNavBar.getVisibility() != View.GONE) {
            // Bottom space is measured from the nav bar's top edge to the parent's bottom.
            bottomArea = parentHeight - mNavBar.getTop();
        }

        int availableHeight = parentHeight - topArea - bottomArea;
        // If the menus fill or exceed the parent, or nothing has been measured yet, the whole
        // parent height is used instead.
        if (availableHeight <= 0) {
            availableHeight = parentHeight;
        }

        // The cast to int truncates, so 1700 × 0.9 gives 1530 and fractional pixels are dropped.
        int finalHeight = (int) (availableHeight * heightRatio);
        int topMargin = topArea + Math.max(0, (availableHeight - finalHeight) / 2);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lyView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = finalHeight;

        // 清理旧的布局规则
        params.addRule(RelativeLayout.BELOW, 0);
        // Passing 0 as the anchor removes a rule, so anchors left from an earlier mode do not
        // combine with the ones set below.
        params.addRule(RelativeLayout.ABOVE, 0);
        params.addRule(RelativeLayout.LEFT_OF, 0);
        params.addRule(RelativeLayout.RIGHT_OF, 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        // Only the top margin positions the view; with the parent top as anchor, the margin alone
        // does the vertical centring.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        // 非全屏且右侧菜单可见时，画面位于右侧菜单左边
        if (!isFullScreen && llRightMenu != null && llRightMenu.getVisibility() != View.GONE)  {
            // In windowed mode the stream ends at the right menu's left edge instead of sliding
            // under it.
            params.addRule(RelativeLayout.LEFT_OF, R.id.llRightMenu);
        } else {
            params.addRule(RelativeLayout.LEFT_OF, 0);
        }

        // 清零左右及底部边距，仅保留顶部偏移
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.topMargin = topMargin;
        params.bottomMargin = 0;

        lyView.setLayoutParams(params);
        lyView.requestLayout();
        Log.e("XXX", "isFullScreen=" + isFullScreen + ", parentHeight=" + parentHeight + ", topArea=" + topArea + ", bottomArea=" + bottomArea + ", availableHeight=" + availableHeight + ", targetHeight=" + finalHeight + ", topMargin=" + topMargin + ", parentWidth=" + parent.getWidth() + ", lyViewWidth=" + lyView.getWidth());
    }

    /**
     * Makes the remote phone feel a shake by sending 20 alternating sensor samples 40 ms apart,
     * then one at rest.
     */
    private void mockShake() {
        // A local copy is kept so a stopSdk call from the UI thread while the loop runs cannot
        // turn the field null halfway through.
        final CloudPhoneSdk tempSdk = sdk;
        if (tempSdk == null) {
            return;
        }

        new Thread(() -> {
            try {
                float shakeIntensity = 18f;
                for (int i = 0; i < 20; i++) {
                    // Even steps send +18 and odd steps -18 on both x and y while z stays at 9.8,
                    // so the device flips between two tilts around the resting reading.
                    float x = (i % 2 == 0) ? shakeIntensity : -shakeIntensity;
                    float y = (i % 2 == 0) ? shakeIntensity : -shakeIntensity;
                    tempSdk.sendSensor(1, x, y, 9.8f);
                    Thread.sleep(40);
                }
                // The final sample returns x and y to zero so the remote phone does not stay
                // tilted.
                tempSdk.sendSensor(1, 0f, 0f, 9.8f);
            } catch (Exception e) {
                Log.e("mockShake", "error", e);
            }
        }).start();
    }

    /**
     * Asks the server to restart this instance; a 200 reply shows a toast and finishes the
     * activity, and any other outcome is only logged.
     */
    private void reboot() {
        Log.e("III", "" + productId);
        RequestParams params = new RequestParams("https://api.cloudphone.example/api/instance/batch-restart");
        params.addHeader("Authorization", token);
        params.addHeader("x-endpoint-kind", "2");
        params.addHeader("timestamp", System.currentTimeMillis() / 1000 + "");
        params.addHeader("x-machine-serial", androidDeviceId);
        params.addHeader("x-hardware-label", androidDeviceName);
        // Unlike getPhoneInfo, the id is sent as the raw productId string.
        params.addBodyParameter("commodityIds", ArrayUtils.asList(productId));
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    Log.e("III", s);
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("code") == 200) {
                        ToastUtils.showLong("操作成功");
                        // The stream is closed here, since the restarting instance disconnects
                        // anyway.
                        finish();
                    }
                } catch (Exception e) {
                    Log.e("III", e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e("III", "" + throwable);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String s) {
                return false;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("UUU", "onRestart");
        // Posting defers the clipboard read until the window is back, because recent Android
        // versions allow clipboard reads only while the app has focus.
        getWindow().getDecorView().post(() -> {
            String s = getClipboardText().toString().trim();
            Log.e("onPhoneRotation", "这是onRestart中剪切板的内容=" + s);
            // Local clipboard text is sent to the remote phone each time the user comes back; an
            // empty clipboard sends nothing.
            if (!TextUtils.isEmpty(s)) {
                if (sdk != null) {
                    sdk.sendCopy(s);

                }
            }


        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 窗口获取焦点时（如从后台返回），重新确保隐藏
        if (hasFocus) {
            WindowInsetsControllerCompat controller =
                    new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
            controller.hide(WindowInsetsCompat.Type.systemBars());
            controller.setSystemBarsBehavior(
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            );
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the local nav bar are ignored once the SDK is gone.
        if (sdk == null) {
            return;
        }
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


    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    private int dpToPx(float dp) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Loads the saved settings and launch extras, builds the SDK config map with its callbacks,
     * starts initialisation and requests the device list. Without extras it returns early, leaving
     * sdk null and no stream.
     */
    private void initData() {
        isShowVirtual = SPUtils.getInstance().getBoolean("isShowVirtual", true);
        isKeyboard = SPUtils.getInstance().getBoolean("isKeyboard", true);
        quality = SPUtils.getInstance().getInt("hqyCloudPhoneQuality", QUALITY_SUPER_HD);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        deviceId = extras.getString("deviceId");
        androidDeviceId = extras.getString("androidDeviceId");
        androidDeviceName = extras.getString("androidDeviceName");

        String deviceStr = extras.getString("deviceStr");
        // A missing "deviceStr" extra makes Gson return null, so device is null then.
        device = new Gson().fromJson(deviceStr, HqyCloudPhoneListResponse.CloudPhoneItem.class);
        productId = extras.getString("productId");
        lyAccessKey = extras.getString("lyAccessKey");
        lyAccessSecretKey = extras.getString("lyAccessSecretKey");
        userId = extras.getString("userId");
        token = extras.getString("token");
        qq = extras.getString("qq");

        icon = extras.getString("icon");
        exp_time = extras.getString("exp_time");
        name = extras.getString("name");
        // The SDK is created only after the extras check, so every sdk use later has to allow for
        // a launch without extras.
        sdk = new CloudPhoneSdk(this);
        Map<String, Object> map = new HashMap<>();
        fullScreen = extras.getBoolean("fullScreen");
        Log.e("XXX", "fullScreen = " + fullScreen);
        map.put("sdkView", lyView);
        map.put("routeAutoSwitchEnabled", false);
        map.put("instanceNo", deviceId);
        map.put("uid", userId);
        // The stream always opens at 720×1280 and 30 fps; switchQuality later replaces this with
        // the saved profile.
        map.put("width", 720);
        map.put("height", 1280);
        map.put("fps", 30);
        map.put("notScreenRotation", true);
        map.put("customPermission", false);
        map.put("pauseTimeout", 60000);
        map.put("protocolMode", 2);
        // Bitrate grows with quality: 1024, 2048 or 4096; a saved value matching no constant
        // leaves the key out.
        switch (quality) {
            case QUALITY_SMOOTH:
                map.put("bitrate", 1024);
                break;
            case QUALITY_HD:
                map.put("bitrate", 2048);
                break;
            case QUALITY_SUPER_HD:
                map.put("bitrate", 4096);
                break;
        }

        map.put("notScreenRotation", true);
        map.put("customPermission", false);
        map.put("pauseTimeout", 60000);
        map.put("protocolMode", 2);
        isKeyboard = SPUtils.getInstance().getBoolean("isKeyboard", true);
        // Keyboard on maps to input mode 1 and off to 0, read again from preferences.
        map.put("inputMode", isKeyboard ? 1 : 0);
        map.put("sdkCallback", new SdkCallback() {
            @Override
            public void onRequestPermission(String permission) {
                super.onRequestPermission(permission);
                Log.e("UUU", "onRequestPermission = " + permission);

                // The SDK asks for one local permission at a time; once it is granted, the camera
                // or microphone is opened for the remote phone.
                PermissionUtils.permission(permission)
                        .callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> granted) {
                                Log.e("UUU", "onGranted=" + granted);
                                if (granted.contains(Manifest.permission.CAMERA)) {
                                    sdk.openCamera();
                                } else if (granted.contains(Manifest.permission.RECORD_AUDIO)) {
                                    sdk.openMic();
                                }
                            }

                            @Override
                            public void onDenied(List<String> deniedForever, List<String> denied) {
                                ToastUtils.showLong("需要开启摄像头权限");
                            }
                        })
                        .request();
            }

            @Override
            public void onInitSuccess() {
                Log.e("UUU", "onInitSuccess");
                // Connecting is chained to a successful init, and the null check skips it if
                // stopSdk ran in between.
                if (sdk != null) sdk.start(lyAccessKey, lyAccessSecretKey);
            }

            @Override
            public void onInitFail(int i, String s) {
                Log.e("UUU", "onInitFail = " + i + ";" + s);
            }

            @Override
            public void onConnectSuccess() {
                Log.e("UUU", "onConnectSuccess");
                // The loading overlay is hidden through runOnUiThread because the view may only be
                // changed on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingLL.setVisibility(View.GONE);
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
            public void onInfo(String s) throws JSONException {
                super.onInfo(s);
            }

            @Override
            public void onFirstFrame(int i, int i1) {
                super.onFirstFrame(i, i1);
                Log.e("UUU", "onFirstFrame = " + i + ";" + i1);
            }

            @Override
            public void onPhoneRotation(int rotation) {
                super.onPhoneRotation(rotation);
                Log.e("UUU", "onPhoneRotation = " + rotation + ";");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A rotation only updates the nav bar's visibility; the stream view's
                        // layout is left unchanged.
                        changeBar();
                    }
                });
            }

            @Override
            public void onChangeResolution(int i, int i1) {
                super.onChangeResolution(i, i1);
                Log.e("UUU", "onChangeResolution = " + i + ";" + i1);
                // After a resolution change, the saved profile is applied again so the stream
                // keeps the chosen quality.
                switchQuality();
            }

            @Override
            public void onTransMsg(String key, String value) {
                super.onTransMsg(key, value);
                Log.e("UUU", "onTransMsg = " + key + ";" + value);
            }

            @Override
            public void onSendTransMsgRes(String data) {
                super.onSendTransMsgRes(data);
                Log.e("UUU", "onSendTransMsgRes = " + data + ";");
            }

            @Override
            public void onCloudNotify(int code, String value) {
                super.onCloudNotify(code, value);
                Log.e("UUU", "onCloudNotify = " + code + ";" + value);
            }

            @Override
            public void onDelayTime(int delay) {
                super.onDelayTime(delay);
                // 更新网络延迟信息
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both labels get the latest delay; each check covers a callback that
                        // arrives before initView or initScreenView has set that view.
                        if (mDialog != null) {
                            mDialog.setNetworkInfo("网络", delay + "ms", R.drawable.i16);
                        }
                        if (tvDelay != null) {
                            tvDelay.setText(delay + "ms");
                        }
                    }
                });

            }
        });
        // Initialisation comes only after the map is complete, since the callbacks in it drive the
        // start and connect steps.
        sdk.init(map);
        // The list request runs alongside SDK start-up, so the switch controls fill in
        // independently of the stream connecting.
        getPhoneList();
    }


    /**
     * Sizes the stream view like setLyViewLayout but from menu heights instead of edge positions,
     * after one post. With parent 2000, top 150, bottom 150 and ratio 0.9, it gives 1530 high at
     * top margin 235.
     */
    private void setLyViewHeight(float heightRatio) {
        lyView.post(() -> {
            // 获取父容器、顶部菜单和底部菜单高度
            int parentHeight = ((View) lyView.getParent()).getHeight();
            int topArea = 0;
            if (llTopMenu != null && llTopMenu.getVisibility() != View.GONE) {
                topArea = llTopMenu.getHeight();
            }
            int bottomMenuHeight = mNavBar != null && mNavBar.getVisibility() != View.GONE ? mNavBar.getHeight() : 0;

            // 计算可用高度和目标高度
            int availableHeight = parentHeight - topArea - bottomMenuHeight;
            // There is no fallback here, so a non-positive available height gives a zero or
            // negative target height.
            int finalHeight = (int) (availableHeight * heightRatio);
            int topMargin = topArea + Math.max(0, (availableHeight - finalHeight) / 2);

            // 获取并修改布局参数
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) lyView.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;  // 宽度撑满
            params.height = finalHeight;  // 高度自定义

            // 清除原有规则，重新设置
            params.addRule(RelativeLayout.BELOW, 0);
            params.addRule(RelativeLayout.ABOVE, 0);
            // 约束右侧留白
            if (llRightMenu != null && llRightMenu.getVisibility() != View.GONE) {
                params.addRule(RelativeLayout.LEFT_OF, R.id.llRightMenu);
            } else {
                params.addRule(RelativeLayout.LEFT_OF, 0);
            }
            // 顶部对齐
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            // 上下居中
            params.topMargin = topMargin;
            params.bottomMargin = 0;

            // 应用并刷新
            lyView.setLayoutParams(params);
            lyView.requestLayout();

            // 打印调试日志
            Log.e("XXX", "parentHeight=" + parentHeight +
                    ", topHeight=" + topArea +
                    ", bottomHeight=" + bottomMenuHeight +
                    ", availableHeight=" + availableHeight +
                    ", targetHeight=" + finalHeight +
                    ", topMargin=" + topMargin);
        });
    }

    /**
     * Returns the first clip item's text, coercing non-text items such as URIs to text, and an
     * empty string when there is no clip, no item or coercion fails.
     */
    private CharSequence getClipboardText() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData clip = clipboardManager.getPrimaryClip();
            ClipData.Item item;
            if (clip != null && clip.getItemCount() != 0) {
                item = clip.getItemAt(0);
                CharSequence sequence = item.getText();
                if (!TextUtils.isEmpty(sequence)) {
                    return sequence;
                } else {
                    try {
                        return item.coerceToText(this);
                    } catch (Exception e) {
                        return "";
                    }
                }
            } else {
                return "";
            }
        } else {
            return "";
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("UUU", "onDestroy = " + this);
        // Stopping after super.onDestroy releases the stream even when getPhoneInfo has already
        // stopped it, since stopSdk does nothing the second time.
        stopSdk();
    }

    /**
     * Clears the field before stopping, so all later handlers see null and stop sending commands.
     * Each stop call has its own try, so a failure in one still lets the other run.
     */
    public void stopSdk() {
        final CloudPhoneSdk tempSdk = sdk;
        sdk = null;
        if (tempSdk != null) {
            try {
                tempSdk.stopPhone();
            } catch (Exception e) {
            }
            try {
                tempSdk.stopGame();
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("UUU", "onResume = " + this.sdk);
        // The stream resumes whenever the activity returns to the foreground, including right
        // after creation.
        if (sdk != null) {
            sdk.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("UUU", "onStop = " + this.sdk);
        if (sdk != null) {
            // Pausing is tied to onStop, not onPause, so the stream keeps running while the
            // activity is only partly covered.
            sdk.pause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("UUU", "onPause = " + sdk);

    }

    /**
     * Shows the local nav bar only while virtual keys are on; the stream view is not resized here,
     * so its layout changes only when applyScreenMode runs.
     */
    private void changeBar() {
        if (mNavBar == null) {
            return;
        }

        if (!isShowVirtual) {
            mNavBar.setVisibility(View.GONE);
            return;
        }

        mNavBar.setVisibility(View.VISIBLE);

    }

    /**
     * Applies the saved quality as a stream profile: super HD is 720×1280 at 60 fps and 4096, HD
     * 540×960 at 30 fps and 2048, smooth 360×640 at 15 fps and 1024. An unknown value changes
     * nothing.
     */
    private void switchQuality() {
        // 动态设置分辨率
        if (sdk == null) return;
        // This reads the preference rather than the quality field, so a choice made in either menu
        // takes effect at once.
        int quality = SPUtils.getInstance().getInt("hqyCloudPhoneQuality", QUALITY_SUPER_HD);
        switch (quality) {
            case QUALITY_SUPER_HD:
                sdk.setStreamProfile(720, 1280, 60, 1024 * 4);
                break;
            case QUALITY_HD:
                sdk.setStreamProfile(540, 960, 30, 1024 * 2);
                break;
            case QUALITY_SMOOTH:
                sdk.setStreamProfile(360, 640, 15, 1024);
                break;
        }
    }
}
