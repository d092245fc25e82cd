#!/usr/bin/env bash
# Android step of the Maven build; pom.xml runs it in generate-sources, after
# maven-dependency-plugin copied every AAR (all scopes) to target/aar.
# usage: android-res.sh <project dir> <build dir> <app package> <java home> <android-all jar>
# needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
shopt -s nullglob
BASE=$1 T=$2 PKG=$3 JDK=$4 ANDROID_ALL=$5
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "android-res.sh: run: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
APP_R=("$BASE/src/main/java/${PKG//.//}"/R.java "$BASE/src/main/java/${PKG//.//}"/R.*.java)
STAMP=$T/android-res.stamp
if [ -f "$STAMP" ] && [ -z "$(find "$0" "$BASE/pom.xml" "$BASE/src/main/AndroidManifest.xml" "$BASE/src/main/res" "$BASE/src/main/assets" \
      "${APP_R[@]}" "$T/aar" "$T/generated-assets" -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  echo "android-res.sh: up to date"; exit 0
fi
export LC_ALL=C

# 1. Unpack each AAR next to itself and put its classes.jar (and libs/*.jar) on the
#    class paths by unpacking them into target/classes (first entry of the compile and
#    test class paths). Test-scope AARs go there too: in target/test-classes surefire
#    would take their *Test classes for tests to run.
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"
  unzip -qo "$aar" classes.jar 'libs/*' 'res/*' 'assets/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d "$T/classes"; done
done
rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions" "$T/classes/META-INF/MANIFEST.MF"
# aapt 1 predates aapt2's <id name="x"/> shorthand in values files.
find "$T/aar" -path '*/res/values*/*.xml' -exec \
  sed -i 's#<id name="\([^"]*\)"[^>]*/>#<item name="\1" type="id"/>#g' {} +

# 2. The app's res plus a public.xml made from the hand-given R class(es), so that
#    aapt gives the app's resources exactly those (fixed) ids. Only resources that res/
#    defines get an entry: R.java also names resources that no built file uses.
W=$T/android-res; rm -rf "$W"; mkdir -p "$W/app/values"
if [ -d "$BASE/src/main/res" ]; then cp -r "$BASE/src/main/res/." "$W/app/"; fi
{ # "type name" of each resource res/ defines: values entries, then files
  for f in "$W"/app/values*/*.xml; do
    grep -oE '<(string|plurals|color|dimen|bool|integer|string-array|integer-array|array)[^>]* name="[^"]+"' "$f" |
      sed -E 's/<([a-z-]+)[^>]* name="([^"]+)"/\1 \2/; s/^(string|integer)-array /array /' || true
  done
  for f in "$W"/app/*/*; do d=${f%/*}; d=${d##*/}; b=${f##*/}; [[ $d == values* ]] || echo "${d%%-*} ${b%%.*}"; done
} | sort -u > "$W/defined.txt"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  [ ${#APP_R[@]} -eq 0 ] || cat "${APP_R[@]}" | awk -v defined="$W/defined.txt" '
    BEGIN { while ((getline l < defined) > 0) have[l] = 1 }
    /class [a-z_]+ *\{/ { match($0, /class [a-z_]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
    /static (final )?int [A-Za-z0-9_]+ *= *(0x[0-9a-fA-F]+|[0-9]+) *;/ {
      if (type == "styleable") next
      line = $0; sub(/.*static (final )?int /, "", line); split(line, kv, /[ =;]+/)
      if (!((type " " kv[1]) in have)) next
      id = kv[2]; if (id !~ /^0x/) id = sprintf("0x%08x", id)
      printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, kv[1], id
    }'
  echo '</resources>'
} > "$W/app/values/public_ids.xml"

# resource and asset dirs of app and AARs; packages of the AARs that have resources
res_dirs=("$W/app") asset_args=() pkgs=()
if [ -d "$BASE/src/main/assets" ]; then asset_args+=(-A "$BASE/src/main/assets"); fi
# assets the build extracts from served artifacts (pom.xml: OpenCC's dictionaries)
if [ -d "$T/generated-assets" ]; then asset_args+=(-A "$T/generated-assets"); fi
for d in "$T"/aar/*/; do
  if [ -d "$d/res" ]; then res_dirs+=("$d/res"); fi
  if [ -d "$d/assets" ]; then asset_args+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done

# 3. Framework attributes newer than Debian's API-29 framework-res.apk (android:lStar,
#    API 31, used by androidx.core): declare them, with their real ids from
#    android-all's android.R$attr, in a tiny extra "android" package (id 0x01 = aapt -x)
#    that aapt includes next to framework-res.apk.
aapt dump resources "$FRAMEWORK" | sed -n 's#.*spec resource 0x[0-9a-f]* android:attr/\([A-Za-z0-9_]*\).*#\1#p' |
  sort -u > "$W/fw-attrs.txt"
{ grep -rhoE 'name="android:[A-Za-z0-9_]+"|android:[A-Za-z0-9_]+=|\?android:(attr/)?[A-Za-z0-9_]+' "${res_dirs[@]}" || true; } |
  sed -E 's/.*android:(attr\/)?([A-Za-z0-9_]+).*/\2/' | sort -u | comm -23 - "$W/fw-attrs.txt" > "$W/missing-attrs.txt"
mkdir -p "$W/fwx/res/values"
echo '<manifest package="android"/>' > "$W/fwx/AndroidManifest.xml"
{
  echo '<resources>'
  "$JDK/bin/javap" -constants -cp "$ANDROID_ALL" 'android.R$attr' |
    sed -n 's/.* int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' | sort -k1,1 | join - "$W/missing-attrs.txt" |
    while read -r name id; do printf '  <attr name="%s"/><public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$name" "$id"; done
  echo '</resources>'
} > "$W/fwx/res/values/attrs.xml"
aapt package -f -x -M "$W/fwx/AndroidManifest.xml" -S "$W/fwx/res" -F "$W/framework-extra.apk"

# 4. One resource table (package 0x7f) for the app's and all AARs' resources and
#    assets, as AGP builds it; R.java for the app package and every library package
#    (--extra-packages: each gets all ids of the table).
res_args=(); for d in "${res_dirs[@]}"; do res_args+=(-S "$d"); done
extra=$(printf '%s\n' "${pkgs[@]}" | { grep -vx "$PKG" || true; } | sort -u | paste -sd: -)
GEN=$T/generated-sources/aapt; rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK" -I "$W/framework-extra.apk" --extra-packages "$extra" \
  -J "$GEN" -F "$T/resources.ap_" \
  2> >(grep -v -e 'beyond type entryCount' -e 'entry count inconsistent' -e 'larger than entry count' \
             -e 'Package not found for resource #0101' >&2)  # noise from the extra "android" package

# 5. The app's R class is hand-given in src/main/java: drop aapt's copy, compile only
#    the library R classes, straight into target/classes.
rm -f "$GEN/${PKG//.//}/R.java"
find "$GEN" -name '*.java' > "$W/r-sources.txt"
"$JDK/bin/javac" -nowarn -encoding UTF-8 --release 17 -d "$T/classes" @"$W/r-sources.txt"

# 6. Robolectric's binary-resources mode finds manifest and resource APK through this file.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOF
touch "$STAMP"
