#!/bin/sh
# Builds the native stand-ins (stubs/native/*.c, one JNI library each) into <target>/native, and puts
# OpenCV's Java library for this machine there as libopencv_java.so, so that
# System.loadLibrary("opencv_java") loads it (surefire sets java.library.path to <target>/native).
# Usage: build/natives.sh <target dir> <opencv jar>
set -e
target=$1
opencv_jar=$2
out=$target/native
mkdir -p "$out"
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in stubs/native/*.c; do
    [ -e "$c" ] || continue
    lib=$out/lib$(basename "$c" .c).so
    if [ ! -e "$lib" ] || [ "$c" -nt "$lib" ]; then
        gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" -o "$lib" "$c"
    fi
done
case $(uname -m) in
    x86_64 | amd64) arch=x86_64 ;;
    aarch64 | arm64) arch=ARMv8 ;;
    *) echo "no OpenCV library for $(uname -m)" >&2; exit 1 ;;
esac
if [ ! -e "$out/libopencv_java.so" ] || [ "$opencv_jar" -nt "$out/libopencv_java.so" ]; then
    rm -rf "$out/opencv"
    mkdir -p "$out/opencv"
    (cd "$out/opencv" && jar xf "$opencv_jar" "nu/pattern/opencv/linux/$arch/libopencv_java490.so")
    mv "$out/opencv/nu/pattern/opencv/linux/$arch/libopencv_java490.so" "$out/libopencv_java.so"
    rm -rf "$out/opencv"
fi
