#!/bin/bash
# Android steps Maven has no plugin for: put the AARs' classes on the class path, make R and the
# resources apk with Debian's aapt, and tell Robolectric where they are.  Called by pom.xml.
set -e
target=$1
aars=$target/aars
for aar in $(cd "$target/aar-files" && find . -name '*.aar'); do
  dir=$aars/${aar%.aar}
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$target/aar-files/$aar" -d "$dir"; }
done
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
if [ ! -f "$target/aars.unpacked" ] || [ -n "$(find "$aars" -newer "$target/aars.unpacked" -name classes.jar)" ]; then
  for jar in $(find "$aars" -path "$aars/test" -prune -o \( -name classes.jar -o -path '*/libs/*.jar' \) -print); do
    (cd "$target/classes" && unzip -qo "$jar" -x 'META-INF/*')
  done
  touch "$target/aars.unpacked"
fi
res="-S src/main/res"
[ -d stubs/src/main/res ] && res="$res -S stubs/src/main/res"
packages=
for manifest in $(find "$aars" -path "$aars/test" -prune -o -name AndroidManifest.xml -print | sort); do
  dir=$(dirname "$manifest")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res="$res -S $dir/res"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
    packages="$packages${packages:+:}$package"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --custom-package com.zenvafen.app --extra-packages "$packages"
# the checked-in com.zenvafen.app.Manifest is aapt's Manifest.java already
rm -f "$target/generated-sources/r/com/zenvafen/app/Manifest.java"
root=$(cd "$(dirname "$0")/.." && pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_custom_package=com.zenvafen.app
PROPS
