#!/bin/bash
# Unpacks the AAR libraries onto the classpath and runs aapt over the app's and the libraries'
# resources: R.java for every package, and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r
unpack() { # aar, folder the classes go to
    local d=$T/aars/$(basename "$1" .aar)
    mkdir -p "$d"
    unzip -q -o "$1" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*'; done
    return 0
}
for a in $T/aar-files/compile/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar-files/test/*.aar; do [ -f "$a" ] && unpack "$a" $T/test-classes && rm -rf "$T/aars/$(basename "$a" .aar)"; done
res=() pkgs=()
for d in $T/aars/*; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F $T/resources.ap_
