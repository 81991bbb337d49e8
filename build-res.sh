#!/usr/bin/env bash
# Run by Maven (pom.xml, generate-sources): unpacks the AARs that Maven copied to target/aar and
# target/aar-test, puts their classes on the classpath, and makes R and target/resources.ap_ with
# Debian's aapt from the app's resources and the AARs'.
set -euo pipefail
cd "$(dirname "$0")"
res=() pkgs=()
mkdir -p target/unpacked
for kind in aar aar-test; do
  classes=target/classes
  [ $kind = aar-test ] && classes=target/test-classes
  mkdir -p $classes
  for a in target/$kind/*.aar; do
    d=target/unpacked/$(basename "$a" .aar)
    rm -rf "$d"
    unzip -qo "$a" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d $classes
    [ -d "$d/res" ] || continue
    # aapt v1 knows none of these aapt2 forms: <id> items, a format on android: attrs, forward @id/
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's#</id>#</item>#g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -J target/generated-sources/r -F target/resources.ap_
