/*
 * Lists cloud phone items the way DeviceAdapter does, but leaves the actual switch to its caller.
 * Confirming the popup hands the item to a registered OnDeviceConfirmListener. The row whose
 * cloudPhoneId matches the current device id hides its switch button. Setting that id rebinds
 * every row, so visibility updates at once.
 */
package io.flutter.phone.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.caldazo.android.R;
import com.lxj.xpopup.XPopup;

import io.flutter.phone.SwitchCustomPop;
import io.flutter.phone.model.HqyCloudPhoneListResponse;

import java.util.List;

public class DeviceGroupAdapter extends BaseQuickAdapter<HqyCloudPhoneListResponse.CloudPhoneItem, BaseViewHolder> {
    private OnDeviceConfirmListener listener;
    /**
     * Compared with each item's cloudPhoneId; null matches no row, so every switch button shows.
     */
    private String currentDeviceId;

    public void setCurrentDeviceId(String currentDeviceId) {
        this.currentDeviceId = currentDeviceId;
        // Rebinds all rows so the previously current row regains its button and the new one loses
        // it.
        notifyDataSetChanged();
    }

    public void setOnDeviceConfirmListener(OnDeviceConfirmListener listener) {
        this.listener = listener;
    }

    public DeviceGroupAdapter(List<HqyCloudPhoneListResponse.CloudPhoneItem> list) {
        super(R.layout.item_device, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HqyCloudPhoneListResponse.CloudPhoneItem instanceData) {
        helper.setText(R.id.tvName, instanceData.name == null ? "" : instanceData.name);
        // 当前设备不显示切换按钮
        boolean isCur = instanceData.cloudPhoneId != null && instanceData.cloudPhoneId.equals(currentDeviceId);
        View rlSwitch = helper.getView(R.id.rlSwitch);
        // Both visibility states are set on every bind because a recycled row may carry the other
        // state.
        rlSwitch.setVisibility(isCur ? View.GONE : View.VISIBLE);
        rlSwitch.setOnClickListener(v -> showDialog(instanceData));
    }

    // 询问是否切换dialog弹窗
    private void showDialog(HqyCloudPhoneListResponse.CloudPhoneItem instanceData) {
        new XPopup.Builder(getContext())
                .asCustom(
                        new SwitchCustomPop(getContext(), new SwitchCustomPop.OnConfirmClickListener() {
                            @Override
                            public void OnConfirm() {
                                // With no listener registered, confirming has no further effect.
                                if (listener != null)
                                    listener.onConfirm(instanceData);
                            }
                        }, "您将切换至" + (instanceData.name != null ? instanceData.name :"") + "设备，请问是否切换？"))
                .show();
    }

    public interface OnDeviceConfirmListener {
        void onConfirm(HqyCloudPhoneListResponse.CloudPhoneItem item);
    }
}
