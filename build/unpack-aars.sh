#!/bin/sh
# Unpacks each AAR that Maven copied to target/aars: its res/ and manifest into target/aar/NAME
# (for aapt), its classes.jar and libs/*.jar into target/classes (Maven puts no AAR on a class path).
set -e
cd "$(dirname "$0")/.."
mkdir -p target/classes target/aar
for f in target/aars/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "../../../$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd target/classes && jar xf "../../$j")
  done
done
rm -rf target/classes/META-INF
