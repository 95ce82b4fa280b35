#!/usr/bin/env bash
# Unpacks the AARs' classes onto the class path and makes R and target/resources.ap_ with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar-x"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  n=$(basename "$aar" .aar); d="$T/aar-x/$n"
  if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$aar" -d "$d"; fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" ${extra:+--extra-packages "$extra"} \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
