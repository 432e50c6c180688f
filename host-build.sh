#!/usr/bin/env bash
# Prepares the Android host for the build and the tests (run by Maven in generate-sources):
# the classes of the AARs, the app's resources packaged by aapt for Robolectric, and the
# native libraries (stand-ins from stubs/native, Debian's lz4 and lzma) on java.library.path.
set -euo pipefail
java_home="$1"
target="$PWD/target"
mkdir -p "$target/classes/com/android/tools" "$target/res" "$target/native"

for aar in "$target"/aar/*.aar; do
    [ -e "$aar" ] || continue
    rm -rf "$target/aar-tmp" && mkdir -p "$target/aar-tmp"
    (cd "$target/aar-tmp" && jar xf "$aar" classes.jar)
    if [ -e "$target/aar-tmp/classes.jar" ]; then
        (cd "$target/classes" && jar xf "$target/aar-tmp/classes.jar")
    fi
done

aapt package -f -M src/main/AndroidManifest.xml -S src/main/res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/res/resources.ap_" -J "$target/res"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/res/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS

for src in stubs/native/*.c; do
    name=$(basename "$src" .c)
    gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" -o "$target/native/lib$name.so" "$src"
done
for lib in lz4 lzma; do
    ln -sf "$(gcc -print-file-name=lib$lib.so)" "$target/native/lib$lib.so"
done
