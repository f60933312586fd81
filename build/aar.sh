#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR's classes (main AARs into
# target/classes, test-only AARs into target/test-classes) and has aapt build R.java for the app
# and every library package, plus the resource apk that Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/x/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$target/aar/main/$name.aar" ]; then
        out="$target/classes"
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    else
        out="$target/test-classes"
    fi
    # support-v4's umbrella classes.jar holds only META-INF: unzip exits 11 there
    unzip -qqo "$dir/classes.jar" -x 'META-INF/*' -d "$out" >/dev/null || [ $? -eq 11 ]
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.apk"
# the first commit's own Manifest.java stays the only one
find "$target/generated-sources/r" -name Manifest.java -delete
