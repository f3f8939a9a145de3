#!/usr/bin/env bash
# Android steps that Maven cannot do, run by exec-maven-plugin in generate-sources.
#   android-res.sh BASEDIR TARGET_DIR JDK_HOME AAPT FRAMEWORK_RES_APK APP_PACKAGE
# Needs Debian's packages aapt and android-framework-res (and unzip, else it falls back to jar).
#  1. unzips each AAR that maven-dependency-plugin copied to TARGET/aar/<scope>/;
#  2. puts the classes.jar (and libs/*.jar) of compile/runtime AARs into TARGET/classes and of
#     test-scope AARs into TARGET/test-classes, so both class paths see them;
#  3. runs aapt once over the app's res and every AAR's res: R.java for the app package and every
#     library package (TARGET/generated-sources/r) and a resources apk (TARGET/android/resources.ap_);
#  4. writes com/android/tools/test_config.properties, which points Robolectric at that apk.
set -euo pipefail
base=$1 target=$2 jdk=$3 aapt=$4 framework=$5 pkg=$6

command -v "$aapt" >/dev/null || { echo "android-res.sh: '$aapt' not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "android-res.sh: $framework missing: apt-get install android-framework-res" >&2; exit 1; }
jar="$jdk/bin/jar"; [ -x "$jar" ] || jar=jar
# unzip DIR ZIP: Debian's unzip if present (10x faster than a JVM per archive), else the JDK's jar.
unz() { if command -v unzip >/dev/null; then unzip -qo "$2" -d "$1"; else (cd "$1" && "$jar" xf "$2"); fi; }

out="$target/android"            # unzipped AARs, resources apk
gen="$target/generated-sources/r"
cfg="$target/generated-test-resources/android/com/android/tools"
rm -rf "$out" "$gen"
mkdir -p "$out/main" "$out/test" "$gen" "$cfg" "$target/classes" "$target/test-classes"

res_args=(-S "$base/src/main/res")   # app first: its resources win over the libraries'
packages=()
for scope in compile runtime provided system test; do
  [ -d "$target/aar/$scope" ] || continue
  kind=main; classes="$target/classes"
  if [ "$scope" = test ]; then kind=test; classes="$target/test-classes"; fi
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$out/$kind/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unz "$dir" "$aar"
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unz "$classes" "$j"; fi
    done
    [ "$kind" = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt2-era AARs use two forms that the API-29 aapt (v1) rejects: the short <id name=".."/>
      # and a format="" on a re-declared android: attribute. Rewrite both; the meaning is unchanged.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
        -e '/<attr [^>]*name="android:/ s/ format="[^"]*"//' {} +
      # aapt2 also takes a forward @id/ reference in a layout; aapt v1 wants it declared (@+id/).
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      res_args+=(-S "$dir/res")
    fi
    # A library needs its own R class if it has resource symbols (its R.txt also lists its deps').
    if [ -s "$dir/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
      if [ -n "$p" ] && [ "$p" != "$pkg" ]; then packages+=("$p"); fi
    fi
  done
done
rm -f "$target/classes/META-INF/MANIFEST.MF" "$target/test-classes/META-INF/MANIFEST.MF"

extra=(); if [ ${#packages[@]} -gt 0 ]; then extra=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"); fi
assets=(); if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

"$aapt" package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" "${assets[@]}" \
  "${extra[@]}" \
  -J "$gen" \
  -F "$out/resources.ap_"

# aapt writes every R with long javadoc (1.5 MB each here); without it javac and kotlinc read 6x less.
find "$gen" -name R.java -exec sed -i -e 's#/\*.*\*/##' -e '/^[[:space:]]*\/\*/,/\*\//d' {} +

cat > "$cfg/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$pkg
EOF
echo "android-res.sh: R for $pkg + ${#packages[@]} library packages; resources apk $out/resources.ap_"
