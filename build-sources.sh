#!/usr/bin/env bash
# Source step of the Maven build; pom.xml runs it in generate-sources.
# Links every file of src/main/java (and stubs/) that excluded-sources.txt does not name
# into <build dir>/build-sources, the one source root that kotlinc and javac compile.
# usage: build-sources.sh <project dir> <build dir>
set -euo pipefail
BASE=$1 OUT=$2/build-sources
rm -rf "$OUT"; mkdir -p "$OUT"
# excluded-sources.txt: one path a line, relative to src/main/java/com/zalsavan/editor; '#' starts a comment
sed 's/#.*//; s/[[:space:]]*$//; /^$/d; s#^#com/zalsavan/editor/#' "$BASE/excluded-sources.txt" | sort > "$2/excluded-sources.sorted"
for root in "$BASE/src/main/java" "$BASE/stubs"; do
  [ -d "$root" ] || continue
  (cd "$root" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort |
    comm -23 - "$2/excluded-sources.sorted" |
    while read -r f; do mkdir -p "$OUT/${f%/*}"; ln -s "$root/$f" "$OUT/$f"; done)
done
