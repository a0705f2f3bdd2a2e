#!/bin/sh
# Build step (run by antrun in generate-sources): unpacks the AARs (classes.jar -> class path), links the
# app's res with every AAR's res by Debian's aapt (framework-res = API 29): R.java for the app and for each
# AAR package (an AAR's classes.jar has no R), the resource apk, and Robolectric's test_config.properties.
set -eu
PKG=$1
T=$PWD/target
RES="-S src/main/res"
PKGS=":com.project.watermelon.kotlin"
i=0
for scope in main test; do
  if [ $scope = main ]; then list="$(tr ':' ' ' < $T/aars.txt) $(ls $T/jetified/*.aar)"; cls=$T/classes
  else list=$(tr ':' ' ' < $T/test-aars.txt); cls=$T/test-classes; fi
  mkdir -p "$cls"
  for aar in $list; do
    i=$((i + 1)); d=$T/aar/$(printf %03d $i)-$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$cls" || [ $? -le 1 ]; fi; done
      if [ $scope = main ] && [ -d "$d/res" ]; then
        # aapt1 vs aapt2-era AARs: <id name=".."/> shorthand, format= on redeclared android: attrs,
        # forward @id/ references in layouts
        find "$d/res" -name '*.xml' -exec sed -i \
          -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
          -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
          -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' \
          -e 's|="@id/|="@+id/|g' {} +
      fi
    fi
    [ $scope = test ] && continue
    if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
    if [ -s "$d/R.txt" ]; then PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"; fi
  done
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml $RES $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${PKGS#:}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
P
