#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources), with Debian's aapt instead of the Android SDK:
# unpacks the AARs that Maven copied, puts their classes on target/aar-classes (test AARs: target/aar-test-classes),
# links the app's res/ with the libraries' res/ against Debian's framework-res into the resource APK that Robolectric
# reads (target/app.ap_), keeps the app's R.java as a source and compiles the libraries' R classes to target/r-classes.
# Usage: android-res.sh TARGET_DIR MANIFEST RES_DIR [FRAMEWORK_RES_APK]
set -euo pipefail
T=$1 MANIFEST=$2 RES=$3 FW=${4:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found; run: apt-get install -y android-framework-res" >&2; exit 1; }

stamp=$(cat "$0" "$MANIFEST" | md5sum; ls -l --time-style=full-iso "$T"/aar-files/*/ | md5sum; find "$RES" -type f -printf '%p %s %T@\n' | sort | md5sum)
if [ -f "$T/res.stamp" ] && [ "$(cat "$T/res.stamp")" = "$stamp" ] && [ -f "$T/app.ap_" ]; then
  echo "android-res.sh: up to date"; exit 0
fi
rm -rf "$T"/aar "$T"/aar-res "$T"/aar-classes "$T"/aar-test-classes "$T"/r-gen "$T"/r-classes "$T"/generated-sources/r
mkdir -p "$T"/aar "$T"/aar-res "$T"/aar-classes "$T"/aar-test-classes "$T"/r-gen "$T"/r-classes "$T"/generated-sources/r "$T"/assets

unpack_classes() { # AAR dir, classes dir
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$2" && unzip -qo "$jar")
  done
  return 0
}
fix_res() { # aapt 1 cannot read some aapt2-made resources: rewrite them in the copy
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$1" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}

S_ARGS=() PACKAGES=()
for aar in "$T"/aar-files/main/*.aar; do
  name=$(basename "$aar" .aar); dir="$T/aar/$name"
  mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
  unpack_classes "$dir" "$T/aar-classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$T/aar-res/$name"; fix_res "$T/aar-res/$name"; S_ARGS+=(-S "$T/aar-res/$name")
  fi
  if [ -s "$dir/R.txt" ]; then
    PACKAGES+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$T/assets/"
done
for aar in "$T"/aar-files/test/*.aar; do
  [ -f "$aar" ] || continue
  dir="$T/aar/$(basename "$aar" .aar)"; mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
  unpack_classes "$dir" "$T/aar-test-classes"
done

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -S "$RES" "${S_ARGS[@]}" -A "$T/assets" -I "$FW" \
  -J "$T/r-gen" -F "$T/app.ap_" --extra-packages "$EXTRA"

app=$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$MANIFEST" | head -1)
app_dir=${app//.//}
mkdir -p "$T/generated-sources/r/$app_dir"
mv "$T/r-gen/$app_dir/R.java" "$T/generated-sources/r/$app_dir/R.java"
find "$T/r-gen" -name R.java > "$T/r-gen/sources.txt"
javac --release 8 -nowarn -d "$T/r-classes" @"$T/r-gen/sources.txt"
echo "$stamp" > "$T/res.stamp"
echo "android-res.sh: R for $app and ${#PACKAGES[@]} library packages"
