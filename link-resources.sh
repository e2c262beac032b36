#!/bin/bash
# Build step (maven-antrun-plugin, generate-sources): unpacks the AARs that Maven copied into
# target/aar, puts their classes into target/classes, links the app's and the AARs' resources
# with aapt into target/r (R.java) and target/app.ap_, and tells Robolectric where they are.
# Usage: link-resources.sh BASEDIR BUILD_DIR FRAMEWORK_RES_APK
set -e
base=$1 build=$2 framework=$3
cd "$build/aar"
mkdir -p ../classes ../r ../test-classes/com/android/tools
S=() P=
for a in *.aar; do
  d=${a%.aar}
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d ../classes -x 'META-INF/*'; fi
  if [ -d "$d/res" ]; then
    # aapt v1 does not know aapt2's <id name="x"/>
    sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
    S+=(-S "$d/res")
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${S[@]}" \
  -A "$base/src/main/assets" -I "$framework" -J ../r -F ../app.ap_ --extra-packages "${P#:}"
printf 'android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\nandroid_custom_package=belmeren.ru.pozdravleniya\n' \
  "$base/src/main/AndroidManifest.xml" "$base/src/main/assets" "$build/app.ap_" > ../test-classes/com/android/tools/test_config.properties
