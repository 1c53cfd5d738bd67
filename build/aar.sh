#!/bin/bash
# aar.sh classes <module-basedir>  : unzip classes.jar (+libs/*.jar) of every AAR in target/aar-files into target/classes
# aar.sh res <module-basedir> [<src/main>]: unpack res of every AAR in target/aar-files/main, fix aapt-v1 incompatibilities,
#                                    run Debian aapt v1 -> target/resources.ap_ + target/generated-sources/r/**/R.java;
#                                    also explode test-scope AAR classes (target/aar-files/test) into target/aar-classes-test
set -euo pipefail
MODE=$1; B=$(cd "${2:-.}" && pwd); T=$B/target; M=${3:-$B/src/main}
explode() { # $1=dir with .aar files, $2=dest classes dir, $3=dir for unpacked aars
  mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$3/$(basename "$f" .aar); rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d" 'classes.jar' 'libs/*' 'AndroidManifest.xml' 'R.txt' 'res/*' 2>/dev/null || [ $? -eq 11 ]
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ]; fi
    done
  done
}
if [ "$MODE" = classes ]; then explode "$T/aar-files" "$T/classes" "$T/aar"; exit 0; fi

explode "$T/aar-files/test" "$T/aar-classes-test" "$T/aar/test"
explode "$T/aar-files/main" "$T/aar-classes-main-unused" "$T/aar/main"; rm -rf "$T/aar-classes-main-unused"
R=$T/aar/main
# --- aapt v1 fixups (all semantics-preserving for R ids) ---
# a) resource dirs for API > 29 reference framework symbols absent from the API-29 framework-res.apk -> drop them
find "$R"/*/res -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
# b) <id name="x"/> shorthand unknown to aapt v1 ("Found tag id where item is expected");
# c) format="..." on a framework attr inside declare-styleable ("Attribute android:alpha has already been defined")
find "$R"/*/res -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
  s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
  s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
  s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;'
# d) <dimen>30%</dimen> (fraction in a dimen; material >= 1.5) -> "Fraction types not allowed"
find "$R"/*/res -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e \
  's{<dimen name="([^"]+)">\s*(-?[0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g'
# f) android:lStar (API 31) used by core >= 1.7 / material >= 1.9: keep the R field name ColorStateListItem_android_lStar
#    by declaring a local float attr "android_lStar"; drop android:lStar="..." attributes from color selectors
find "$R"/*/res -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{<attr name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g'
find "$R"/*/res -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{\s+android:lStar="[^"]*"}{}g'
# g) aapt2-only <macro> (material >= 1.7): inline @macro/x references, drop the <macro> elements
perl "$(dirname "$0")/inline-macros.pl" "$R"/*/res
# e) forward reference "@id/x" to an id declared later in the same file (aapt2 ok, aapt v1 error) -> "@+id/x"
find "$R"/*/res -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'

FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
OUT=$T/generated-sources/r; rm -rf "$OUT"; mkdir -p "$OUT"
args=(-S "$M/res"); pkgs=()
for d in "$R"/*/; do
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then args+=(-S "${d}res"); fi
  if [ -s "${d}R.txt" ]; then
    pkgs+=("$(tr '\n' ' ' < "${d}AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')")
  fi
done
# the app's own code also reads R under these packages
pkgs+=(sparrow.peter.applockapplicationlocker com.android.library.pinlockview com.android.library.patternlockview)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
echo "aapt: ${#args[@]} -S args, extra packages: $extra" >&2
aapt package -f -m --auto-add-overlay -J "$OUT" -M "$M/AndroidManifest.xml" \
  "${args[@]}" -I "$FW" -F "$T/resources.ap_" --extra-packages "$extra" ${AAPT_EXTRA:-}
