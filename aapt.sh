#!/bin/sh
# Called by Maven (generate-sources) after maven-dependency-plugin copied every AAR to $T/aars/.
#  - puts the AARs' classes on the class path by extracting classes.jar and libs/*.jar into target/classes
#  - compiles src/main/res + the AARs' res with aapt (v1) into target/resources.ap_, R.java into target/generated-sources/r
#  - writes com/android/tools/test_config.properties so Robolectric uses that apk (binary resources mode)
set -e
T=$1; EXTRA=$2; B=$(dirname "$T")
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES="-S $B/src/main/res"; PKGS=$EXTRA
for a in "$T"/aars/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    # aapt v1 knows no <id name=".."/> tag and rejects a format on an android: attr inside declare-styleable
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
  fi
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
ASSETS=; [ -d "$B/src/main/assets" ] && ASSETS="-A $B/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  $RES $ASSETS -J "$T/generated-sources/r" --extra-packages "${PKGS#:}" -F "$T/resources.ap_"
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
P

