/*
 * Runs the package_info channel methods against the APK produced by the build and against the
 * system framework-res.apk, and compares the replies in call order. The name, path, label and
 * version methods are each given one path or package name and reply with one value. The batch
 * method replies with a single list, in path order and with duplicates kept. Sizes are checked as
 * formatted text, and the icon is checked as Base64 whose bytes begin with the PNG signature.
 */
package io.flutter.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import io.flutter.FromTheStart;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The package methods on the APK the build links (target/app.ap_), also the installed package. */
@RunWith(RobolectricTestRunner.class)
public class PackageInfoPluginTest extends FromTheStart {
    /**
     * Made absolute, so that it can be compared with the paths the plugin returns.
     */
    private static final String APK = new File("target/app.ap_").getAbsolutePath();
    /**
     * The package of the framework resources APK is "android".
     */
    private static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    @Test
    public void readsNameVersionAndPathOfAnApkFile() {
        call("package_info", "getAppPackageName", args("apkPath", APK));
        call("package_info", "getPackageNameForPath", args("filePath", APK));
        call("package_info", "getAppNameForPath", args("filePath", APK));
        call("package_info", "getAppVersionForPath", args("filePath", APK));
        call("package_info", "getPackagePath", args("filePath", APK));
        call("package_info", "getPackagePathForPkg", args("packageName", "com.caldazo.android"));
        // Replies follow call order; the looked-up package's path must equal the APK file's path.
        assertEquals(Arrays.asList("com.caldazo.android", "com.caldazo.android", "云手机", "1.0.0", APK, APK), replies);
    }

    @Test
    public void batchNamesComeBackInTheOrderOfThePaths() {
        call("package_info", "getApkPackageNamesBatch", args("paths", Arrays.asList(FRAMEWORK, APK, FRAMEWORK)));
        // The whole batch comes back as one reply, a list that keeps the duplicate path at both of
        // its positions.
        assertEquals(Arrays.asList("android", "com.caldazo.android", "android"), replies.get(0));
    }

    @Test
    public void sizesAreFormattedTextForAListOfPackagesOrOneFile() {
        call("package_info", "getAppSize", args("packageName", Collections.singletonList("com.caldazo.android")));
        call("package_info", "getAppSizeForPath", args("filePath", APK));
        // Bytes divided by 1024, with three decimals and "KB" added; for example, 2048 bytes gives
        // "2.000KB".
        String size = String.format("%.3fKB", new File(APK).length() / 1024.0);
        // A list of package names yields a list of sizes, while a single file path yields one
        // string.
        assertEquals(Arrays.asList(Collections.singletonList(size), size), replies);
    }

    @Test
    public void iconIsSentAsBase64Png() {
        call("package_info", "getAppIconForPath", args("filePath", APK));
        byte[] png = Base64.decode((String) replies.get(0), Base64.DEFAULT);
        assertTrue(png.length > 8);
        // The decoded data must be longer than the 8-byte PNG signature and must start with 0x89
        // 'P' 'N' 'G'.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }
}
