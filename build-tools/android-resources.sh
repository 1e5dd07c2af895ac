#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml); args: BASEDIR TARGET APP_PACKAGE EXTRA_R_PACKAGES
#  1. stages src/main/java into target/staging/java, less the paths in build-tools/not-joined.txt
#     (the parts that do not compile yet; README says why each stays out);
#  2. unzips the AARs that maven-dependency-plugin copied to target/aar/{main,test} and extracts each
#     AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test-only);
#  3. runs aapt v1 once: R.java for the app package, for the R packages the code imports and for every
#     AAR package with a non-empty R.txt, and the binary resources apk that Robolectric loads.
set -euo pipefail
BASEDIR="$1"; TARGET="$2"; PKG="$3"; APP_EXTRA="${4:-}"
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

STAGE="$TARGET/staging/java"
rm -rf "$STAGE"; mkdir -p "$STAGE"; cp -r "$BASEDIR/src/main/java/." "$STAGE/"
if [ -f "$BASEDIR/build-tools/not-joined.txt" ]; then
  while read -r path _; do
    case "$path" in ''|'#'*) continue ;; esac
    rm -rf "${STAGE:?}/"$path
  done < "$BASEDIR/build-tools/not-joined.txt"
fi

bash "$BASEDIR/build-tools/install-android-tools.sh"   # aapt + framework-res.apk (apt-get, once)

RES_ARGS=(); EXTRA_PKGS=()
[ -n "$APP_EXTRA" ] && IFS=: read -r -a EXTRA_PKGS <<< "$APP_EXTRA"
for kind in main test; do
  [ "$kind" = main ] && dest="$TARGET/classes" || dest="$TARGET/test-classes"
  mkdir -p "$dest"
  for f in $(ls "$TARGET/aar/$kind"/*.aar 2>/dev/null | sort); do
    d="${f%.aar}"; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    [ "$kind" = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
      EXTRA_PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
done

OUT="$TARGET/android"; GEN="$TARGET/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$OUT" "$GEN"
ASSETS=(); [ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")

# App res first: with several -S, the leftmost wins; --auto-add-overlay adds the libraries' new names.
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  --custom-package "$PKG" --extra-packages "$(IFS=:; echo "${EXTRA_PKGS[*]}")" \
  -J "$GEN" -F "$OUT/resources.ap_"
echo "aapt: R for $PKG + ${#EXTRA_PKGS[@]} packages, $(( ${#RES_ARGS[@]} / 2 )) AAR res dirs -> $OUT/resources.ap_"
