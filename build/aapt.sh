#!/usr/bin/env bash
# Build step run by the pom (generate-sources): Debian's aapt makes R for the app and for each
# library package from src/main/res and the unpacked AARs' res, and writes the resource APK that
# Robolectric loads; the AARs' classes go into target/classes, where javac and the tests see them.
set -e
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
res=(-S "$base/src/main/res")
pkgs=(com.seldalor cn.sharesdk org.litepal)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for f in "$aar"/*.aar "$aar"/*.apklib; do
  [ -d "${f%.*}" ] || unzip -qo "$f" -d "${f%.*}"
done
for d in "$aar"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -f "$d/AndroidManifest.xml" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ] && [ ! -f "$j.done" ]; then
      unzip -qo "$j" -d "$target/classes"
      touch "$j.done"
    fi
  done
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.seldalor.activity
PROPS
