#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes,
# and has Debian's aapt make R (the app's and each library's) and the resource package app.ap_.
# Usage: build/resources.sh <target dir> <framework-res.apk>
set -e
target=$1
framework=$2
aars=$target/aars
out=$target/aar
mkdir -p "$out" "$target/classes" "$target/generated-sources/r"
res_args=""
packages=""
for aar in "$aars"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$out/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && (cd "$target/classes" && jar xf "$jar")
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args="$res_args -S $dir/res"
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$package"
    fi
done
rm -f "$target/classes/META-INF/MANIFEST.MF"
# FaceTracker (com.nordafen.sdk) copies its face cascade from the assets under the name it gives:
# OpenCV's frontal-face cascade from Debian's opencv-data package goes in under that name
cascade=/usr/share/opencv4/haarcascades/haarcascade_frontalface_alt2.xml
[ -f "$cascade" ] || { echo "$cascade is missing: install Debian's opencv-data" >&2; exit 1; }
mkdir -p "$target/assets"
cp "$cascade" "$target/assets/haar_roboman_ff_alt2.xml"
assets="-A $target/assets"
[ -d src/main/assets ] && assets="$assets -A src/main/assets"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay ${packages:+--extra-packages $packages} \
    -M src/main/AndroidManifest.xml -S src/main/res $res_args $assets \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/app.ap_"
# com/zalrevan/ishebao/Manifest.java is the project's own
rm -f "$target/generated-sources/r/com/zalrevan/ishebao/Manifest.java"
