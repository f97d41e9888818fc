#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources:  android-res.sh <project.basedir> <project.build.directory>
# Needs: aapt, android-framework-res, unzip (Debian packages).
# maven-dependency-plugin has already copied the AARs to <build>/aar/main (compile) and <build>/aar/test (test-only).
# Unpacks their classes next to the app's, then has aapt build R.java and the resource APK that Robolectric reads.
set -euo pipefail
BASE=$1
T=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
U="$T/aar-unpacked"
GEN="$T/generated-sources/r"
rm -rf "$U" "$GEN"
mkdir -p "$U" "$GEN" "$T/classes" "$T/test-classes"

RES_ARGS=()
PKGS=()
# unpack <dir of *.aar> <dir that receives the classes> <use res: yes|no>
unpack() {
  local aar d j
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$U/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*'; done
    if [ "$3" = yes ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      RES_ARGS+=(-S "$d/res")
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
    fi
  done
}
unpack "$T/aar/main" "$T/classes" yes
unpack "$T/aar/test" "$T/test-classes" no

EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FW" \
  --extra-packages "$EXTRA" \
  -J "$GEN" \
  -F "$T/app-res.apk"
