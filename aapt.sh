#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar-files, target/test-aar-files), puts their classes
# on the class path, and makes R and the compiled resources with Debian's aapt, for the app and for
# each library with res of its own; writes the test config that hands them to Robolectric.
# Usage: aapt.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1; framework=$2; base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=(-S "$base/src/main/res"); pkgs=()
unz() { unzip -qq -o "$@" 2>/dev/null || [ $? -eq 11 ]; } # 11: nothing matched an exclusion
unpack() { # AAR, where its classes go, folder prefix
  local dir="$target/aars/$3$(basename "$1" .aar)"
  if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then
    rm -rf "$dir"; unz "$1" -d "$dir" -x 'jni/*'
    # aapt2 writes <id name=".."/>; the aapt here reads only <item type="id" name=".."/>.
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unz "$jar" -d "$2"; fi
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
}
for aar in "$target"/aar-files/*.aar; do unpack "$aar" "$target/classes" ""; done
for aar in "$target"/test-aar-files/*.aar; do if [ -f "$aar" ]; then unpack "$aar" "$target/test-classes" test-; fi; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=app.melvitix
CONF
