#!/usr/bin/env bash
# Unpacks the AAR libraries (classes into target/aar-classes, which pom.xml hands to kotlinc and then copies into
# target/classes for javac and the tests; res/ into aapt) and compiles the resources with
# Debian's aapt 1: R.java for the app and every package whose R the code or the libraries use, and
# target/resources.ap_ that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -e
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=target
# kotlinc must find no library classes in its output directory, so each build starts from an empty one
rm -rf $T/classes
mkdir -p $T/aar-classes $T/aar-x $T/generated-sources/r
RES=(-S src/main/res)
PKGS=com.dev.lei:com.dev.lei.car4:com.belvonix.dev.module_base:com.bigkoo.pickerview
for aar in $T/aar/*.aar; do
  [ -e "$aar" ] || continue
  d=$T/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -d $T/aar-classes
    done
    touch "$d"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS=$PKGS:$p
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets -I "$FRAMEWORK" \
  --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/resources.ap_
