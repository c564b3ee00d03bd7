#!/usr/bin/env bash
# Puts the classes of every AAR on the class path (target/classes, test AARs: target/test-classes)
# and runs Debian's aapt once: R.java for the app and for each library that reads its own R, and
# the resource apk (with the GeoIP.dat asset) that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r" "$T/android"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/android/assets" "$T/android/lstar/res/values"

unpack() { # aar, class folder
    local d="$T/aar/$(basename "$1" .aar)"
    [ -d "$d" ] && return 0
    mkdir -p "$d" && unzip -q -o "$1" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true; done
    return 0
}
for a in "$T"/aars/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aars-test/*.aar; do unpack "$a" "$T/test-classes"; done

res_args=(); packages=()
for a in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$a" .aar)"
    [ -s "$d/R.txt" ] && [ -d "$d/res" ] || continue
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
    res_args+=(-S "$d/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

# android:lStar (API 31) is unknown to Android 10's framework-res: a one-attribute package gives it.
cat > "$T/android/lstar/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$T/android/lstar/res/values/public.xml" <<'XML'
<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>
XML
aapt package -f -x -M "$T/android/lstar/AndroidManifest.xml" -S "$T/android/lstar/res" \
    -F "$T/android/lstar.apk" 2>/dev/null

cp /usr/share/GeoIP/GeoIP.dat "$T/android/assets/GeoIP.dat"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -I "$T/android/lstar.apk" \
    -A "$T/android/assets" -J "$T/generated-sources/r" -F "$T/android/resources.ap_" \
    --extra-packages "$extra" 2>&1 | grep -v -E 'ResourceType W|entry count inconsistent' || true
[ -f "$T/android/resources.ap_" ]
