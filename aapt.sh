#!/usr/bin/env bash
# Run by Maven in target/ (generate-sources): unzips each AAR's classes into classes/, makes R for
# the app and every AAR with Debian's aapt v1, and writes the config Robolectric loads them from.
set -e
base=$1
rm -rf aar r
mkdir -p aar r classes test-classes/com/android/tools
res='' packages=''
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d classes
  done
  [ -d "$d/res" ] && res="$res -S $d/res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
# aapt v1 does not know aapt2's <id name="x"/>.
find aar -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" $res \
  --extra-packages "${packages#:}" -J r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.VALREVIO.ChengHao
END
