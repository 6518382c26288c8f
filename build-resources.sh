#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AAR libraries, puts their classes on the class path,
# and has Debian's aapt build R (the app's and each library's) and the resource apk for Robolectric.
set -euo pipefail
dir=$(pwd)
target="$dir/target"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    out="${aar%.aar}"
    rm -rf "$out"
    unzip -q -o "$aar" -d "$out"
    if [ -f "$out/classes.jar" ]; then
        unzip -q -o "$out/classes.jar" -d "$target/classes"
    fi
    if [ -d "$out/res" ]; then
        res_args+=(-S "$out/res")
    fi
    package=$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
    packages+=("$package")
done

aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -m -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
# aapt writes no directory entries; Robolectric lists asset folders only when the apk has them
(cd src/main && jar uf0 "$target/resources.ap_" assets)

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$dir/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
EOF
