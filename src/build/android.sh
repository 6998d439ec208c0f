#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar: their classes
# (and libs/*.jar) go into target/classes, and aapt makes R for the app and each AAR.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/../.." && pwd)"
aars="$target/aar"
work="$target/aar-unpacked"
classes="$target/classes"
mkdir -p "$work" "$classes" "$target/generated-sources/r"

res_args=()
packages="com.weltalia.man"
for aar in "$aars"/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$work/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
done

# Assets ("_design" folders included, which aapt skips by default): src/main/assets plus the app database seed appdb.json.zip, zipped from src/main/appdb.
rm -rf "$target/assets" && cp -r "$base/src/main/assets" "$target/assets"
jar cfM "$target/assets/appdb.json.zip" -C "$base/src/main/appdb" .
# The AARs' own assets too (threetenabp's org/threeten/bp/TZDB.dat), as the Android build merges them.
for dir in "$work"/*/; do if [ -d "$dir/assets" ]; then cp -rn "$dir/assets/." "$target/assets/"; fi; done
assets=(-A "$target/assets")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --ignore-assets '!.svn:!.git:.*:!CVS:!thumbs.db:!picasa.ini:!*.scc:*~' \
    -J "$target/generated-sources/r" \
    --extra-packages "$packages" \
    -F "$target/resources.ap_"
