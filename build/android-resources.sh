#!/bin/bash
# Does what the Android Gradle plugin would: puts the AARs' classes on the class path and links
# their resources with the app's into target/resources.apk, which Robolectric loads.
# Usage: android-resources.sh <target folder> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
rm -rf "$target/aapt" "$target/aapt-r"
mkdir -p "$target/aapt" "$target/aapt-r" "$target/classes"

packages=""
zips=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
    if [ -d "$dir/res" ]; then
        # The API 29 framework lacks android:lStar (API 31): core gets a local attr in its place.
        if [ -f "$dir/res/values/values.xml" ]; then
            sed -i 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' "$dir/res/values/values.xml"
        fi
        aapt2 compile --dir "$dir/res" -o "$target/aapt/$name.zip"
        zips+=("$target/aapt/$name.zip")
    fi
done

aapt2 compile --dir "$base/src/main/res" -o "$target/aapt/app.zip"
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
    -o "$target/resources.apk" --java "$target/aapt-r" --extra-packages "${packages#:}" \
    "${zips[@]}" -R "$target/aapt/app.zip"

# The committed R.java is the app's R; only the libraries' R classes are compiled from here.
rm -rf "$target/aapt-r/com/d2w" "$target/aapt-r/R.java"
