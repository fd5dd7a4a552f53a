#!/bin/sh
# Links src/main/res with the AARs' res/ by Debian's aapt into target/app.ap_ (read by Robolectric
# through com/android/tools/test_config.properties) and generates the libraries' R classes.
# com/caldazo/android/R.java stays as given: public.xml pins its ids.
set -e
cd "$(dirname "$0")/.."
gen=target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" target/test-classes/com/android/tools
libres=""; pkgs=""
for d in target/aar/*; do
  # aapt v1 knows <item type="id">, not the <id> tag that newer AARs use.
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && libres="$libres -S $d/res"
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs="$pkgs:$p"
  fi
done
aapt package -f --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res $libres \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
  -F target/app.ap_ -m -J "$gen"
rm -rf "$gen/com/caldazo"
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/target/app.ap_
android_custom_package=com.caldazo.android
P
