#!/usr/bin/env bash
# Makes R.java (the app's and each library's) and the resource APK with aapt, from src/main and the
# unpacked AARs, and the test_config.properties through which Robolectric finds them.
set -euo pipefail
main=$1 aars=$2 target=$3
gen="$target/generated-sources/r"
mkdir -p "$gen" "$target/test-classes/com/android/tools"
libs=() pkgs=()
for d in "$aars"/*/; do
    if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -1)" ]; then
        libs+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$main/AndroidManifest.xml" -S "$main/res" "${libs[@]}" \
    "${assets[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=com.melriza.yulingjj
PROPS
