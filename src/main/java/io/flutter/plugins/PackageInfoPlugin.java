/*
 * Answers Flutter queries about APK files and installed apps by dispatching on the method name.
 * Path-based methods read the file with AppUtils.getApkInfo, while getAppSize and
 * getPackagePathForPkg look up installed packages with AppUtils.getAppInfo. Replies are plain
 * strings or lists of strings, with the icon sent as Base64 text.
 */
package io.flutter.plugins;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.AppUtils.AppInfo;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息获取
 */
public class PackageInfoPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin{
    public static final String CHANNEL = "com.caldazo.android/package_info";
    public static void registerWith(FlutterEngine flutterEngine) {
        final MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL);
        channel.setMethodCallHandler(new PackageInfoPlugin());
    }
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("getAppPackageName".equals(call.method)) {
            String filePath = call.argument("apkPath");
            // Reads the package name from the APK at "apkPath"; getPackageNameForPath does the
            // same work but takes its path under "filePath".
            AppInfo packageInfo = AppUtils.getApkInfo(filePath);
            result.success(packageInfo.getPackageName());
        }  else  if ("getApkPackageNamesBatch".equals(call.method)) {
            List<String> filePath = call.argument("paths");
            Log.e("DDD","paths="+filePath);
            List<String> packageNameList = new ArrayList<>();
            // Names are added in the order of the paths, so index i of the reply belongs to path
            // i; for example two paths give a two-item list.
            for (int i = 0; i < filePath.size(); i++) {
                AppInfo packageInfo = AppUtils.getApkInfo(filePath.get(i));
                packageNameList.add(packageInfo.getPackageName());
            }
            result.success(packageNameList);
        }  else if ("getAppSize".equals(call.method)) {
            // Despite its singular key, "packageName" holds a list of installed package names.
            List<String> packageName = call.argument("packageName");
            List<String> size = new ArrayList<>();
            for (int i = 0; i < packageName.size(); i++) {
                AppInfo appInfo = AppUtils.getAppInfo(packageName.get(i));
                String packagePath = appInfo.getPackagePath();
                // Each installed package's file size is formatted to text by FileUtils and kept at
                // the same index as its package name.
                String apkSize = FileUtils.getSize(packagePath);
                size.add(apkSize);
            }

            result.success(size);
        } else if ("getAppIconForPath".equals(call.method)) {
            String filePath = call.argument("filePath");
            AppInfo packageInfo = AppUtils.getApkInfo(filePath);
            // The icon drawable is encoded to bytes and then to a Base64 string so it can travel
            // over the channel as text.
            byte[] bytes = ImageUtils.drawable2Bytes(packageInfo.getIcon());
            result.success(EncodeUtils.base64Encode2String(bytes));
        } else if ("getAppNameForPath".equals(call.method)) {
            String filePath = call.argument("filePath");
            AppInfo packageInfo = AppUtils.getApkInfo(filePath);
            result.success(packageInfo.getName());
        } else if ("getAppSizeForPath".equals(call.method)) {
            String filePath = call.argument("filePath");
            AppInfo packageInfo = AppUtils.getApkInfo(filePath);
            // The size is taken from the path stored in the parsed AppInfo rather than from
            // filePath directly.
            String packagePath = packageInfo.getPackagePath();
            String apkSize = FileUtils.getSize(packagePath);
            result.success(apkSize);
        } else if ("getPackagePath".equals(call.method)) {
            String filePath = call.argument("filePath");
            AppInfo packageInfo = AppUtils.getApkInfo(filePath);
            String packagePath = packageInfo.getPackagePath();
            result.success(packagePath);
        }else if ("getPackagePathForPkg".equals(call.method)) {
            String filePath = call.argument("packageName");
            // Unlike the other single lookups, this one takes an installed package name, passed
            // under "packageName", not a file path.
            AppInfo appInfo = AppUtils.getAppInfo(filePath);
            String packagePath = appInfo.getPackagePath();
            result.success(packagePath);
        }  else if ("getPackageNameForPath".equals(call.method)) {
            String filePath = call.argument("filePath");
            AppInfo packageInfo = AppUtils.getApkInfo(filePath);
            result.success(packageInfo.getPackageName());
        } else if ("getAppVersionForPath".equals(call.method)) {
            String filePath = call.argument("filePath");
            AppInfo packageInfo = AppUtils.getApkInfo(filePath);
            result.success(packageInfo.getVersionName());
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {

    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

    }
}
