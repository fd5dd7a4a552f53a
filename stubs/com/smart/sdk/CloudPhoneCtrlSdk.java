package com.smart.sdk;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

/**
 * Stand-in of the vendor group-control SDK: a CloudPhoneSdk over several instances
 * ("instanceNos"), whose main instance can be changed.
 */
public class CloudPhoneCtrlSdk extends CloudPhoneSdk {
    public CloudPhoneCtrlSdk(Activity activity) {
        super(activity);
    }

    public static void load(Application application, Map<String, String> appKeySecretMap) {
        CloudPhoneSdk.load(application, appKeySecretMap);
    }

    public void changeInstance(String accessKey, String accessSecretKey, String instanceNo) {
        this.instanceNo = instanceNo;
        start(accessKey, accessSecretKey);
    }
}
