#!/bin/bash
# Builds the resource APKs with fixed ids and the R classes, and puts the support library AARs' classes on the
# class path. Usage: build-res.sh <basedir> <builddir>
#  - main APK (package 0x7f): src/main/AndroidManifest.xml + src/main/res, ids pinned by src/main/stable-ids*.txt;
#    R classes for ctrip.android.flight.dispatch, ctrip.android.flight and ctrip.flight (the packages the code
#    names), and for the AARs that read their own R.
#  - one APK per further package id, and further 0x7f APKs where the literal ids need a second type table:
#    src/main/res-ext/<name>/{AndroidManifest.xml,stable-ids*.txt,res}. CtripBaseApplication adds them at start.
set -euo pipefail
BASE=${1:-.}; OUT=${2:-$BASE/target}
AAPT2=${AAPT2:-/usr/lib/android-sdk/build-tools/debian/aapt2}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
RES=$OUT/res; GEN=$OUT/generated-sources/r
rm -rf $RES $GEN; mkdir -p $RES/compiled $GEN
# 0. unpack the AARs copied by dependency:copy-dependencies; the main ones' classes.jar go into target/classes
CLASSES=$OUT/classes; mkdir -p $CLASSES
for f in $OUT/aar-files/*.aar; do
  n=$(basename $f .aar); d=$OUT/aar/$n
  if [ ! -d $d ] || [ $f -nt $d ]; then
    rm -rf $d; mkdir -p $d; (cd $d && jar xf $f)
    case $n in androidx.test.*) ;; *) [ -f $d/classes.jar ] && (cd $CLASSES && jar xf $d/classes.jar && rm -rf META-INF/MANIFEST.MF) ;; esac
  fi
done
# 1. resources of the AARs whose code reads its own R
LIBS=(); EXTRA=ctrip.android.flight:ctrip.flight
for aar in support-compat recyclerview-v7; do
  d=$OUT/aar/com.android.support.$aar
  $AAPT2 compile --dir $d/res -o $RES/compiled/$aar.zip
  LIBS+=($RES/compiled/$aar.zip)
  EXTRA="$EXTRA:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
# 2. main APK (0x7f) and the R classes
$AAPT2 compile --dir $BASE/src/main/res -o $RES/compiled/main.zip
cat $BASE/src/main/stable-ids*.txt > $RES/main.ids
$AAPT2 link -o $RES/main.apk --manifest $BASE/src/main/AndroidManifest.xml -I $FW \
  --min-sdk-version 21 --stable-ids $RES/main.ids \
  --java $GEN --extra-packages $EXTRA --auto-add-overlay "${LIBS[@]}" -R $RES/compiled/main.zip
# 3. further APKs with fixed package ids, linked against the framework and the main APK
shopt -s nullglob
# p5f first: layouts of the other packages name its ids; each APK is linked against those built before it
INC=()
for d in $BASE/src/main/res-ext/p5f/ $(ls -d $BASE/src/main/res-ext/*/ | grep -v '/p5f/$'); do
  [ -n "$(ls $d/res)" ] || continue
  n=$(basename $d); cat $d/stable-ids*.txt > $RES/$n.ids
  id=$(sed -n 's/.* = \(0x..\).*/\1/p' $RES/$n.ids | head -1)
  $AAPT2 compile --dir $d/res -o $RES/compiled/$n.zip
  $AAPT2 link -o $RES/$n.apk --manifest $d/AndroidManifest.xml -I $FW -I $RES/main.apk "${INC[@]}" \
    --min-sdk-version 21 --package-id $id --allow-reserved-package-id \
    --stable-ids $RES/$n.ids $RES/compiled/$n.zip
  INC+=(-I $RES/$n.apk)
done
