#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes,
# their res/ and packages to aapt, which makes R for the app and the libraries and the resource apk.
set -e
T="$1"
B="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar-x"
RES=()
PKGS="com.cqwgquestionbank_firetfw:cn.udesk"
for aar in "$T"/aar/*.aar; do
  n="$(basename "$aar" .aar)"
  d="$T/aar-x/$n"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
  fi
  if [ ! -f "$T/classes/.aars" ]; then
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    p="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    [ -n "$p" ] && PKGS="$PKGS:$p"
  fi
done
touch "$T/classes/.aars"
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" -A "$B/src/main/assets" \
  -I "$FRAMEWORK" --extra-packages "$PKGS" \
  -J "$T/generated-sources/r" -F "$T/resources.apk"
