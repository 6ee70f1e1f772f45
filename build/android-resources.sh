#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml). Unpacks the AARs that copy-dependencies put in
# <out>/aars, puts their classes into target/classes, runs Debian's aapt to make R and the
# resource APK with the assets and the sample pe.db, and writes the test_config.properties that
# Robolectric reads.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
classes=$base/target/classes

# Rebuilt on every build, so that a stale AAR never reaches aapt.
rm -rf "$out/aar" "$out/r" "$out/assets"
mkdir -p "$out/aar" "$out/r" "$out/assets" "$classes"

res=()
packages=()
for aar in "$out"/aars/*.aar; do
  dir=$out/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' 'module-info.class'
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 rejects the short <id name="x"/> form.
    find "$dir/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$out/assets/"; fi
# The sample database, from its SQL text: no binary database is kept in the sources.
mkdir -p "$out/assets/databases"
sqlite3 "$out/assets/databases/pe.db" < "$base/src/main/sql/pe.sql"

# The app's res comes first: the first -S wins on duplicates.
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" \
  -A "$out/assets" \
  --custom-package com.talvalio.pev2 \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$out/r" \
  -F "$out/resources.ap_"

mkdir -p "$base/target/test-classes/com/android/tools"
cat > "$base/target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.talvalio.pev2
PROPERTIES
