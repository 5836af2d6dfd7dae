#!/bin/bash
# Copies src/main/java less the excluded files into $1/src-main, links the app's res with the AARs' res
# (unpacked by Maven into $1/aar) and writes R.java and a resource apk for Robolectric.
set -e
cd "$(dirname "$0")"
out=$(realpath -m ${1:-target}); S=""; P=""
rm -rf $out/src-main $out/res-aar $out/aar-x; mkdir -p $out/res-aar $out/generated-sources/r $out/classes
cp -r src/main/java $out/src-main
for x in $2; do rm -rf $out/src-main/$x; done
for f in $out/aar/*.aar; do
  n=$(basename $f .aar); d=$out/aar-x/$n; mkdir -p $d; unzip -qo $f -d $d
  [ -f $d/classes.jar ] && (cd $out/classes && unzip -qo $d/classes.jar -x 'META-INF/*' 2>/dev/null || [ $? = 11 ])
  [ -d $d/res ] && [ -n "$(ls $d/res)" ] || continue
  cp -r $d/res $out/res-aar/$n
  find $out/res-aar/$n -path '*/values*/*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' {} +
  find $out/res-aar/$n -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  S="$S -S $out/res-aar/$n"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
python3 jetify.py $out/classes/com/scwang
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r -F $out/resources.ap_ \
  --extra-packages ${P#:}:com.vellatra.commonlibrary:com.vellatra.localnumberloginlibrary
mkdir -p $out/test-classes/com/android/tools
cat > $out/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.vellatra.poems
EOT
