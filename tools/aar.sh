#!/usr/bin/env bash
# Helper called by the Maven build (exec-maven-plugin). maven-dependency-plugin has
# already copied the resolved .aar files (Maven puts no AAR on any class path).
#
#   aar.sh main BASEDIR BUILDDIR   (generate-sources)
#     - unzips every BUILDDIR/aar-files/main/*.aar into BUILDDIR/aars/<name>/;
#     - extracts their classes.jar and libs/*.jar into BUILDDIR/classes, so that
#       javac (compile) and surefire (test) see the AAR classes;
#     - runs Debian's aapt once over src/main/res + every AAR's res dir, writing
#       R.java for the app package and for every AAR package (--extra-packages)
#       into BUILDDIR/generated-sources/aapt, and the binary resource package
#       BUILDDIR/resources.ap_ (read by Robolectric via test_config.properties).
#   aar.sh test BASEDIR BUILDDIR   (generate-test-resources)
#     - same unzip + class extraction for the test-only AARs in
#       BUILDDIR/aar-files/test (androidx.test:monitor, brought by Robolectric),
#       into BUILDDIR/test-classes.
#
# Optional env AAPT_EXTRA_PACKAGES: colon-separated library packages of the project
# itself that get an R class of their own (aapt --extra-packages).
# Optional env AAPT_SKIP_RES: a bash regex on the unpacked AAR dir name
# (<groupId>.<artifactId>-<version>); matching AARs keep their classes and their
# --extra-packages R class, but their res dir is not given to aapt (used when an
# androidx AAR redefines the same attrs as a support AAR, e.g. '^androidx\.core\.core-').
set -euo pipefail
MODE="$1"; BASEDIR="$2"; BUILD="$3"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"

unpack_aars() {       # $1 = dir of .aar files, $2 = dir to unpack into, $3 = classes dir
  rm -rf "$2"; mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    mkdir -p "$2/$name"
    (cd "$2/$name" && jar xf "$aar")
    for jar in "$2/$name/classes.jar" "$2/$name"/libs/*.jar; do
      [ -f "$jar" ] || continue
      (cd "$3" && jar xf "$jar")
    done
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}

case "$MODE" in
  test) unpack_aars "$BUILD/aar-files/test" "$BUILD/aars-test" "$BUILD/test-classes"; exit 0 ;;
  main) unpack_aars "$BUILD/aar-files/main" "$BUILD/aars" "$BUILD/classes" ;;
  *) echo "usage: $0 main|test BASEDIR BUILDDIR" >&2; exit 2 ;;
esac

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

res_args=(-S "$BASEDIR/src/main/res")      # first -S wins on duplicates: the app's own res
extra_pkgs=()
[ -n "${AAPT_EXTRA_PACKAGES:-}" ] && IFS=: read -r -a extra_pkgs <<< "$AAPT_EXTRA_PACKAGES"
for dir in "$BUILD"/aars/*/; do
  if [ -n "${AAPT_SKIP_RES:-}" ] && [[ "$(basename "$dir")" =~ $AAPT_SKIP_RES ]]; then
    echo "aar.sh: not passing res of $(basename "$dir") to aapt (AAPT_SKIP_RES)"
  elif [ -d "${dir}res" ] && [ -n "$(ls -A "${dir}res")" ]; then
    res_args+=(-S "${dir}res")
  fi
  if [ -f "${dir}AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && extra_pkgs+=("$pkg")
  fi
done
extra=""
[ ${#extra_pkgs[@]} -gt 0 ] && extra=$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | paste -sd: -)

GEN="$BUILD/generated-sources/aapt"
rm -rf "$GEN"; mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  -F "$BUILD/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
