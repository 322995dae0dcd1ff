#!/bin/bash
# Build step (run by the pom's antrun in generate-sources): unpacks the AARs that
# copy-dependencies put in target/aars, puts their classes on the class path, and has
# Debian's aapt make R (app + every AAR package) and the resource apk Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES="" PKGS=""
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aars-x/$name
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    dest=$T/classes
    case $name in androidx.test*) dest=$T/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qo "$jar" -d "$dest" || [ $? -eq 11 ]; }
    done
    case $name in androidx.test*) continue ;; esac
    [ -d "$dir/res" ] && RES="$RES -S $dir/res"
    PKGS="$PKGS:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
# com.sdk: the carrier-login library (a stand-in in stubs/) whose R.id.checkbox the call screens read.
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
    -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${PKGS#:}:com.sdk" \
    2> >(grep -v 'Invalid ID 0x00000000' >&2)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS
# c.Manifest is the app's own source; aapt's copies from the <permission> entries would clash.
find $T/generated-sources/r -name Manifest.java -delete
