#!/usr/bin/env bash
# Builds the Android side of the project: puts the AARs' classes on the class path (target/classes),
# makes R for the app, its library package and the AARs with Debian's aapt, packs the resources apk
# that Robolectric reads, and points Robolectric at it.
set -euo pipefail
target="$1"; framework="$2"; base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
res_args=(-S "$base/src/main/res"); packages="com.daldalor.api"
for file in "$target"/aar-files/*.aar; do
  aar="$target/aar/$(basename "$file" .aar)"
  if [ ! -d "$aar" ] || [ "$file" -nt "$aar" ]; then rm -rf "$aar"; mkdir -p "$aar"; unzip -qo "$file" -d "$aar"; fi
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$target/classes" 2>/dev/null || [ $? -eq 11 ]; fi
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rtmp="$target/r-tmp"; rm -rf "$rtmp"; mkdir -p "$rtmp"
aapt package -f -m --auto-add-overlay -J "$rtmp" -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  "${assets[@]}" -I "$framework" --extra-packages "$packages" -F "$target/resources.ap_"
# Only a changed R is copied, so an unchanged one does not make javac build everything again.
(cd "$rtmp" && find . -name R.java) | while read -r f; do
  mkdir -p "$(dirname "$target/generated-sources/r/$f")"
  cmp -s "$rtmp/$f" "$target/generated-sources/r/$f" || cp "$rtmp/$f" "$target/generated-sources/r/$f"
done
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.daldalor
PROPS
