#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes.jar and
# libs/*.jar go into target/classes (so both class paths have them), their res/ goes to aapt.
# aapt then makes R for the app, com.android.baseline and every AAR package, and the resource
# apk that Robolectric reads (target/resources.ap_, named in test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."

FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
[ -f "$FRAMEWORK_RES" ] || { echo "android.sh: $FRAMEWORK_RES missing (apt-get install aapt android-framework-res)" >&2; exit 1; }

out=target
unpacked=$out/aar-unpacked
mkdir -p "$unpacked" "$out/classes" "$out/generated-sources/r"

res_args=()
packages=com.android.baseline
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        touch "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # exit code 11: the jar holds nothing but META-INF
        if [ -f "$jar" ]; then unzip -qq -o "$jar" -x 'META-INF/*' -d "$out/classes" || [ $? -eq 11 ]; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages:$package"
    fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I "$FRAMEWORK_RES" \
    --extra-packages "$packages" \
    -J "$out/generated-sources/r" \
    -F "$out/resources.ap_"
