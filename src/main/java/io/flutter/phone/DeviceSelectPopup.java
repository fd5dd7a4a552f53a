/*
 * Centred XPopup dialog that lists cloud phones in a RecyclerView, one row per device showing its
 * name and cloud phone id. Tapping a row dismisses the popup first and then hands the tapped item
 * to the OnDeviceSelectListener, if one was given.
 */
package io.flutter.phone;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.caldazo.android.R;
import com.lxj.xpopup.core.CenterPopupView;

import io.flutter.phone.model.HqyCloudPhoneListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备选择弹窗：点击一台设备后关闭并回调
 */
public class DeviceSelectPopup extends CenterPopupView {
    private final List<HqyCloudPhoneListResponse.CloudPhoneItem> devices;
    private final OnDeviceSelectListener listener;

    public interface OnDeviceSelectListener {
        void onSelect(HqyCloudPhoneListResponse.CloudPhoneItem item);
    }

    public DeviceSelectPopup(@NonNull Context context, List<HqyCloudPhoneListResponse.CloudPhoneItem> devices, OnDeviceSelectListener listener) {
        super(context);
        // Copied into a new list, so later changes to the caller's list do not shift rows or
        // positions; null becomes an empty list that shows no rows.
        this.devices = devices == null ? new ArrayList<>() : new ArrayList<>(devices);
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_device_select;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseQuickAdapter<HqyCloudPhoneListResponse.CloudPhoneItem, BaseViewHolder> adapter =
                new BaseQuickAdapter<HqyCloudPhoneListResponse.CloudPhoneItem, BaseViewHolder>(R.layout.item_device_popup, devices) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder helper, HqyCloudPhoneListResponse.CloudPhoneItem item) {
                        // A null name or id is shown as empty text.
                        helper.setText(R.id.tvDeviceName, item.getName() == null ? "" : item.getName());
                        helper.setText(R.id.tvDeviceId, item.getCloudPhoneId() == null ? "" : item.getCloudPhoneId());
                    }
                };
        // position indexes devices, the same list handed to the adapter, so it names the tapped
        // device.
        adapter.setOnItemClickListener((a, view, position) -> {
            // The popup is dismissed before the callback, so a listener that opens another popup
            // does so after this one has begun closing.
            dismiss();
            if (listener != null) {
                listener.onSelect(devices.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
