#!/usr/bin/env bash
# Unpacks the AARs that maven copied to aars/, makes their resources readable by aapt v1,
# compiles every resource with one aapt call (R classes and resources.ap_) and puts the AARs'
# classes into classes/, all under the build directory given (target). Run by the pom.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}; U=$T/aar-unpacked; GEN=$T/generated-sources/r; ASSETS=$T/merged-assets
rm -rf "$U" "$GEN" "$ASSETS"; mkdir -p "$U" "$GEN" "$ASSETS" "$T/classes"
res=(); pkgs=()
for aar in "$T"/aars/*.aar; do
  d="$U/$(basename "$aar" .aar)"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" 
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" ; done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$ASSETS/"
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e \
      's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
       s#<attr\s+format="[^"]*"\s+name="(android:[^"]*)"#<attr name="$1"#g;
       s#<attr\s+name="(android:[^"]*)"\s+format="[^"]*"#<attr name="$1"#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$p" in androidx.cardview|androidx.coordinatorlayout|"") ;; *) pkgs+=("$p");; esac
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$ASSETS/"
extra=$(IFS=:; echo "${pkgs[*]}"):com.dorbezo.library
aapt package -f -m -J "$GEN" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A "$ASSETS" --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -F "$T/resources.ap_" --extra-packages "$extra"
