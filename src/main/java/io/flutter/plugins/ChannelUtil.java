/*
 * Reads the CHANNEL meta-data entry from the manifest of the package that owns the current top
 * activity.
 */
package io.flutter.plugins;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.ActivityUtils;

public class ChannelUtil {
    /**
     * 获取渠道名
     */
    public static String getChannelName() {
        // With no top activity there is no context to reach the package manager, so the result is
        // null.
        if(ActivityUtils.getTopActivity()!=null){
            PackageManager packageManager = ActivityUtils.getTopActivity().getPackageManager();
            String channelName = null;
            if (packageManager != null) {
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ActivityUtils.getTopActivity().getPackageName(), PackageManager.GET_META_DATA);
                    // String.valueOf turns an absent entry into the text "null", not a null
                    // reference.
                    channelName = String.valueOf(applicationInfo.metaData.get("CHANNEL"));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return channelName;

        }
        return null;
    }
}
