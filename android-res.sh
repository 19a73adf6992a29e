#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes where the compilers and the tests see them, and links their resources with
# the app's through Debian's aapt2. The app's R stays the hand-written R.java: its ids are kept
# with --stable-ids, and only the libraries' R classes are generated.
set -euo pipefail
cd "$(dirname "$0")"
T=target
APP=com.zenlarix.etecsarecordatorio
rm -rf "$T/aar/x" "$T/res-compiled" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/res-compiled" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

paquetes=(); recursos=()
for aar in "$T"/aar/test/*.aar; do
  nombre=$(basename "$aar" .aar); dir="$T/aar/x/$nombre"
  unzip -q -o "$aar" -d "$dir"
  # AARs only the tests use (androidx.test monitor, work-testing) go to the tests' class path only.
  if [ -f "$T/aar/main/$nombre.aar" ]; then destino="$T/classes"; else destino="$T/test-classes"; fi
  # META-INF/*.kotlin_module stays, or Kotlin top-level functions are not found.
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$destino"
  [ "$destino" = "$T/classes" ] || continue
  paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$T/res-compiled/$nombre.zip"
    recursos+=(-R "$T/res-compiled/$nombre.zip")
  fi
done

# Stable ids read from R.java: "com.zenlarix.etecsarecordatorio:string/app_name = 0x7f0f001c".
awk -v app="$APP" '
  /static final class/ { tipo = $5 }
  /public static int/ {
    nombre = $4; valor = $6; sub(/;.*/, "", valor)
    if (tipo == "style") gsub(/_/, ".", nombre)
    print app ":" tipo "/" nombre " = " valor
  }' src/main/java/com/zenlarix/etecsarecordatorio/R.java > "$T/stable-ids.txt"

aapt2 compile --dir src/main/res -o "$T/res-compiled/app.zip"
extras=$(IFS=:; echo "${paquetes[*]:1}")
aapt2 link -o "$T/app.ap_" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --auto-add-overlay "${recursos[@]}" -R "$T/res-compiled/app.zip" \
  --stable-ids "$T/stable-ids.txt" --java "$T/generated-sources/r" \
  --custom-package "${paquetes[0]}" --extra-packages "$extras"
rm -rf "$T/generated-sources/r/com/zenlarix/etecsarecordatorio"

# What Robolectric reads from the tests' class path to load the linked resources and the manifest.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP
EOF
