/*
 * Cloud phone control panel. The constructor inflates the layout, and every control forwards its
 * taps to one optional listener. The host calls setters to refresh the network, device, quality
 * and switch state. Quality buttons and the two switches update their own look before they notify
 * the listener; the other buttons only forward. The list given to setDevices feeds a dropdown
 * under the device selector, and picking an item there notifies the listener and dismisses this
 * dialog.
 */
package io.flutter.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.caldazo.android.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;

import io.flutter.phone.DeviceSelectPopup;
import io.flutter.phone.model.HqyCloudPhoneListResponse;

import java.util.ArrayList;
import java.util.List;

public class CloudPhoneControlDialog extends Dialog {

    public LinearLayout layoutNetwork;

    public TextView tvNetwork;
    public ImageView ivNetwork;
    public TextView tvPing;
    public ImageView ivSetting;

    // 清晰度控件
    public TextView tvSmooth;     // 流畅
    public TextView tvHd;         // 高清
    public TextView tvSuperHd;    // 超清

    public ImageView ivDeviceIcon;
    public TextView tvDeviceName;
    public TextView tvRemainTime;
    public TextView btnRenew;

    public TextView tvDeviceId;
    public ImageView ivCopy;

    public RecyclerView recyclerView;

    public LinearLayout btnExit; // 退出
    public LinearLayout btnOutFullScreen; // 退出全屏

    public TextView btnClose;

    public ImageView ivVirtualKeySwitch;
    public ImageView ivKeyboardSwitch;

    public LinearLayout llDeviceSelector;

    /**
     * Owned list that setDevices clears and refills. The device popup receives this list itself.
     */
    private final List<HqyCloudPhoneListResponse.CloudPhoneItem> mDevices = new ArrayList<>();

    /**
     * Local toggle state behind each switch icon. A tap flips it, and the matching setter lets the
     * host set it to match the session.
     */
    private boolean virtualKeyEnable = false;
    private boolean keyboardEnable = false;

    String mDeviceId;

    // 清晰度常量
    public static final int QUALITY_SMOOTH = 0;
    /**
     * These values are passed to setQuality and onQualityClick; any other number leaves no quality
     * selected.
     */
    public static final int QUALITY_HD = 1;
    public static final int QUALITY_SUPER_HD = 2;

    /**
     * Null until set. Every click handler checks it, so taps before registration are ignored.
     */
    private OnCloudPhoneControlListener listener;


    public CloudPhoneControlDialog(@NonNull Context context) {
        super(context, R.style.CloudPhoneDialogStyle);
        setContentView(R.layout.dialog_cloud_phone_control);
        // Must run after setContentView, because findViewById only finds views once the content is
        // set.
        initView();

        Window window = getWindow();
        if (window != null) {
            // Wrap-content size and a transparent window background leave only the layout's own
            // shape visible.
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The argument must not be null, since its size is read. Only the elements are copied, so
     * later changes to the caller's list do not reach the dialog.
     */
    public void setDevices(List<HqyCloudPhoneListResponse.CloudPhoneItem> devices) {
        Log.e("XXX", "CloudPhoneControlDialog devices = " + devices.size());
        this.mDevices.clear();
        this.mDevices.addAll(devices);
    }

    public interface OnCloudPhoneControlListener {
        void onSettingClick();
        void onQualityClick(int quality);
        void onVirtualKeySwitch(boolean enable);
        void onKeyboardSwitch(boolean enable);
        void onSelectedPhone(HqyCloudPhoneListResponse.CloudPhoneItem deviceItem);
        void onCopyDeviceId();
        void onFuncClick(int position);
        void onExitClick(); // 退出
        void onOutFullScreenClick(); // 退出全屏
        void onCloseClick();
        void onNetworkClick();
        void onRenewClick();
    }

    public void setOnCloudPhoneControlListener(OnCloudPhoneControlListener listener) {
        this.listener = listener;
    }

    // 如需刷新页面数据，可用下列方法
    public void setNetworkInfo(String networkName, String ping, int iconRes) {
        tvNetwork.setText(networkName);
        tvPing.setText(ping);
        ivNetwork.setImageResource(iconRes);
    }

    public void setDeviceInfo(String iconUrl, String name, String remain) {
        // Glide loads the image asynchronously, so the icon may update after this method returns.
        Glide.with(getContext()).load(iconUrl).into(ivDeviceIcon);
        tvDeviceName.setText(name);
        tvRemainTime.setText(remain);
    }

    public void setVirtualKeyEnable(boolean enable) {
        this.virtualKeyEnable = enable;
        // The field is stored as well as the icon, so the next tap toggles from the host's value.
        ivVirtualKeySwitch.setImageResource(enable ? R.drawable.i13 : R.drawable.i14);
    }

    public void setKeyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        ivKeyboardSwitch.setImageResource(enable ? R.drawable.i13 : R.drawable.i14);
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
        this.tvDeviceId.setText(deviceId);
    }

    // 设置当前清晰度并刷新选中态
    public void setQuality(int quality) {
        // Clearing all three first keeps at most one selected. For example, setQuality(1) after
        // setQuality(2) leaves only the HD option selected, and setQuality(5) leaves none
        // selected.
        resetQualityState();
        switch (quality) {
            case QUALITY_SMOOTH:
                tvSmooth.setSelected(true);
                break;
            case QUALITY_HD:
                tvHd.setSelected(true);
                break;
            case QUALITY_SUPER_HD:
                tvSuperHd.setSelected(true);
                break;
            default:
                break;
        }
    }

    // 重置所有清晰度选中态
    private void resetQualityState() {
        tvSmooth.setSelected(false);
        tvHd.setSelected(false);
        tvSuperHd.setSelected(false);
    }

    /**
     * Converts dp to pixels and truncates. For example, at density 2.75, dp(9) gives 24.75, which
     * becomes 24.
     */
    private int dp(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int)(dp * scale);
    }

    private void initView() {
        layoutNetwork = findViewById(R.id.layoutNetwork);
        tvNetwork = findViewById(R.id.tvNetwork);
        ivNetwork = findViewById(R.id.ivNetwork);
        tvPing = findViewById(R.id.tvPing);
        ivSetting = findViewById(R.id.ivSetting);
        ivSetting.setOnClickListener(v -> {
            if (listener != null) listener.onSettingClick();
        });

        // 清晰度绑定
        tvSmooth = findViewById(R.id.tvSmooth);
        tvHd = findViewById(R.id.tvHd);
        tvSuperHd = findViewById(R.id.tvSuperHd);
        tvSmooth.setOnClickListener(v -> {
            // The selection changes at once, before the host is told, so the UI does not wait on
            // the listener.
            setQuality(QUALITY_SMOOTH);
            if (listener != null) listener.onQualityClick(QUALITY_SMOOTH);
        });
        tvHd.setOnClickListener(v -> {
            setQuality(QUALITY_HD);
            if (listener != null) listener.onQualityClick(QUALITY_HD);
        });
        tvSuperHd.setOnClickListener(v -> {
            setQuality(QUALITY_SUPER_HD);
            if (listener != null) listener.onQualityClick(QUALITY_SUPER_HD);
        });

        ivDeviceIcon = findViewById(R.id.ivDeviceIcon);
        tvDeviceName = findViewById(R.id.tvDeviceName);
        tvRemainTime = findViewById(R.id.tvRemainTime);
        btnRenew = findViewById(R.id.btnRenew);
        btnRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRenewClick();
            }
        });

        tvDeviceId = findViewById(R.id.tvDeviceId);
        ivCopy = findViewById(R.id.ivCopy);
        ivCopy.setOnClickListener(v -> {
            if (listener != null) listener.onCopyDeviceId();
        });

        recyclerView = findViewById(R.id.recyclerView);

        btnExit = findViewById(R.id.btnExit);
        btnOutFullScreen = findViewById(R.id.btnOutFullScreen);

        llDeviceSelector = findViewById(R.id.llDeviceSelector);
        llDeviceSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("XXX", "dialog onClick = " + mDevices.size());

                // mDevices stays empty until setDevices is called, so before that a tap only shows
                // the toast.
                if (mDevices.isEmpty()) {
                    Toast.makeText(getContext(), "当前只有一台云手机", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Posting defers building the popup to the view's message queue, so it runs after
                // this click handler returns.
                llDeviceSelector.post(() -> {
                    // The popup uses the top activity as its context and is anchored under the
                    // selector. Because it is destroyed on dismiss, a new one is built on each
                    // tap.
                    new XPopup.Builder(ActivityUtils.getTopActivity()).atView(llDeviceSelector).popupPosition(PopupPosition.Bottom)
                            .offsetY(dp(80))
                            .offsetX(dp(20))
                            .hasShadowBg(false)
                            .isDestroyOnDismiss(true)
                            .asCustom(
                                    new DeviceSelectPopup(ActivityUtils.getTopActivity(), mDevices, deviceItem -> {
                                        if (listener != null) {
                                            listener.onSelectedPhone(deviceItem);
                                        }

                                        // This closes the control dialog itself after a device is
                                        // chosen.
                                        dismiss();
                                    })
                            ).show();
                });
            }
        });

        btnClose = findViewById(R.id.btnClose);

        ivVirtualKeySwitch = findViewById(R.id.ivVirtualKeySwitch);
        ivVirtualKeySwitch.setOnClickListener(v -> {
            // The state is flipped first, then the icon is redrawn, then the listener receives the
            // new value.
            virtualKeyEnable = !virtualKeyEnable;
            setVirtualKeyEnable(virtualKeyEnable);
            if (listener != null) listener.onVirtualKeySwitch(virtualKeyEnable);
        });
        ivKeyboardSwitch = findViewById(R.id.ivKeyboardSwitch);
        ivKeyboardSwitch.setOnClickListener(v -> {
            keyboardEnable = !keyboardEnable;
            setKeyboardEnable(keyboardEnable);
            if (listener != null) listener.onKeyboardSwitch(keyboardEnable);
        });

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Three columns, with 9 dp gaps between columns and 10 dp gaps between rows.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, dp(9), dp(10)));

        // The listener gets only a position, so this order sets the meaning: 0 is restart, 1 is
        // clipboard, 2 is file upload and 3 is buying a new cloud phone. The third argument is the
        // icon size in dp.
        List<FuncItem> data = new ArrayList<>();
        data.add(new FuncItem(R.drawable.i2, "重启", 24));
        data.add(new FuncItem(R.drawable.i7, "剪贴板", 24));
        data.add(new FuncItem(R.drawable.i22, "文件上传", 22));
        data.add(new FuncItem(R.drawable.i23, "新购云机", 28));

        CloudPhoneFuncAdapter adapter = new CloudPhoneFuncAdapter(data);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> {
            if (listener != null) listener.onFuncClick(position);
        });

        // Exit, leave full screen and close only notify the listener; the dialog does not dismiss
        // itself here.
        btnExit.setOnClickListener(v -> {
            if (listener != null) listener.onExitClick();
        });

        btnOutFullScreen.setOnClickListener(v -> {
            if (listener != null) listener.onOutFullScreenClick();
        });

        btnClose.setOnClickListener(v -> {
            if (listener != null) listener.onCloseClick();
        });
    }
}
