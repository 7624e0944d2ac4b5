#!/usr/bin/env bash
# Turns the AARs that Maven copied to target/aar into something javac and Robolectric can use:
# unpacks each, puts its classes.jar into target/classes (androidx.test ones into
# target/test-classes), makes R for the app and every library package with aapt, and writes the
# test_config.properties through which Robolectric finds the app's resources.
set -euo pipefail
FRAMEWORK_RES="$1"
BASE="$(pwd)"
T="$BASE/target"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res_args=()
packages=()
for aar in "$T"/aar/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$T/aar-unpacked/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then
    case "$name" in
      androidx.test*) (cd "$T/test-classes" && unzip -q -o "$dir/classes.jar" -x 'META-INF/*') ;;
      *) (cd "$T/classes" && unzip -q -o "$dir/classes.jar" -x 'META-INF/*') ;;
    esac
  fi
  case "$name" in androidx.test*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$BASE/src/main/assets
PROPS
