#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied every AAR
# to target/aars/<scope>/. Unpacks the AARs, puts their classes on the class paths (target/classes,
# or target/test-classes for test-scope AARs), generates R.java for the app and every library
# package, builds the binary resource apk and test_config.properties for Robolectric.
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
T=target A=target/aars G=target/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f $FW ] ||
  { echo "aapt.sh: run apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
rm -rf $G; mkdir -p $G $T/classes $T/test-classes/com/android/tools
res=() pkgs=()
for aar in $A/*/*.aar; do
  d=${aar%.aar}; rm -rf $d; unzip -qo $aar -d $d
  if [[ $aar == $A/test/* ]]; then unzip -qo $d/classes.jar -d $T/test-classes; continue; fi
  unzip -qo $d/classes.jar -d $T/classes
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); pkgs+=($pkg)
  [[ -d $d/res ]] && res+=(-S $d/res)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I $FW -J $G --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -F $T/resources.ap_
find $G -name Manifest.java -delete   # the app has its own hand-written Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
