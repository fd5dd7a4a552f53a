/*
 * Shows cloud phone items in a list where each row has a switch button, and carries out the switch
 * itself. A click opens a confirmation popup. Confirming posts the item's id with the stored token
 * to a connect endpoint. A response with code 200 returns access keys and a user id, which are
 * packed with the item's fields into a Bundle. The current top LyCloudPhoneActivity is then
 * stopped and finished, and a new one is started from that Bundle. setToken must be called before
 * any confirmation, because the token goes into both the request header and the new activity's
 * Bundle.
 */
package io.flutter.phone.adapter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.caldazo.android.R;
import com.lxj.xpopup.XPopup;

import io.flutter.phone.LyCloudPhoneActivity;
import io.flutter.phone.SwitchCustomPop;
import io.flutter.phone.model.HqyCloudPhoneListResponse;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DeviceAdapter extends BaseQuickAdapter<HqyCloudPhoneListResponse.CloudPhoneItem, BaseViewHolder> {
    /**
     * Set only through setToken; it is sent as the Authorization header and forwarded in the
     * Bundle under "token".
     */
    private String token;

    /**
     * Every row is inflated from item_device, which must contain tvName and rlSwitch views.
     */
    public DeviceAdapter(List<HqyCloudPhoneListResponse.CloudPhoneItem> list) {
        super(R.layout.item_device, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HqyCloudPhoneListResponse.CloudPhoneItem instanceData) {
        // A null name is shown as empty text rather than the string "null".
        helper.setText(R.id.tvName, instanceData.name == null ? "" : instanceData.name);
        // The listener is replaced on each bind, so a recycled row acts on the item it currently
        // shows.
        helper.getView(R.id.rlSwitch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(instanceData);
            }
        });
    }

    private void getPhoneInfo(HqyCloudPhoneListResponse.CloudPhoneItem instanceData) {
        RequestParams requestParams = new RequestParams("https://api.cloudphone.example/api/phone/connect/security/token");
        requestParams.addHeader("Authorization", token);
        requestParams.addHeader("clientType", "2");
        requestParams.addHeader("devicesId", "TEST");
        requestParams.addHeader("deviceName", "TEST");
        // The item id must parse as a long; it is sent as a one-element upIds list.
        requestParams.addBodyParameter("upIds", ArrayUtils.asList(Long.parseLong(instanceData.id)));
        // Sends the body parameters as JSON content rather than form fields.
        requestParams.setAsJsonContent(true);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false means no cached body is accepted as the result, so the switch
                // depends on the network response.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any other code ends the switch with no message to the user; only 200
                    // continues.
                    if (jsonObject.getInt("code") == 200) {
                        Log.e("UUU", "SUCCESS");
                        jsonObject = jsonObject.getJSONObject("data");
                        String lyAccessKey = jsonObject.getString("accessKey");
                        String lyAccessSecretKey = jsonObject.getString("accessSecretKey");
                        long userId = jsonObject.getLong("userId");
                        Bundle bundle = new Bundle();
                        bundle.putString("deviceId", instanceData.cloudPhoneId);
                        bundle.putString("lyAccessKey", lyAccessKey);
                        bundle.putString("lyAccessSecretKey", lyAccessSecretKey);
                        bundle.putLong("userId", userId);
                        bundle.putString("token", token);
                        // seconds is an Integer that is unboxed here, so it must be non-null;
                        // otherwise the exception is caught below and no activity is started.
                        bundle.putInt("exp_time", instanceData.seconds);
                        bundle.putString("name", instanceData.name);
                        bundle.putString("icon", instanceData.icon);
                        bundle.putString("productId", instanceData.id);
                        // The cast expects the top activity to be the running
                        // LyCloudPhoneActivity. It is stopped and finished before the replacement
                        // is started, so the old session ends before the new device opens.
                        LyCloudPhoneActivity activity = (LyCloudPhoneActivity)ActivityUtils.getTopActivity();
                        activity.stopSdk();
                        activity.finish();
                        Log.e("UUU", "finish = " + activity);
                        ActivityUtils.startActivity(bundle, LyCloudPhoneActivity.class);
                    }
                } catch (Exception e) {
                    // Missing JSON keys, a failed cast or a null unboxing inside the try all land
                    // here and are only logged.
                    Log.e("UUU", e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or HTTP failures show a short failure toast; cancellation and completion
                // need no handling.
                ToastUtils.showShort("切换失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 询问是否退出dialog弹窗
    private void showDialog(HqyCloudPhoneListResponse.CloudPhoneItem instanceData) {
        // The popup message names the target device, with an empty string for a null name; only
        // OnConfirm starts the request.
        new XPopup.Builder(getContext())
                .asCustom(
                        new SwitchCustomPop(getContext(), new SwitchCustomPop.OnConfirmClickListener() {
                            @Override
                            public void OnConfirm() {
                                getPhoneInfo(instanceData);
                            }
                        }, "您将退出当前设备，并切换至" + (instanceData.name != null ? instanceData.name :"") + "设备，请问是否切换？"))
                .show();
    }

    public void setToken(String token) {
        this.token = token;
    }
}
