#!/bin/sh
# Links the app's resources with Debian's aapt2 and generates R, as Maven's generate-sources step.
# Each AAR that Maven copied to target/aars (target/test-aars for tests) is unzipped: its classes
# go to target/classes (target/test-classes), its res/ is compiled and linked under the app's
# package, and its package gets an R too. Ids keep the values of src/main/java/com/ixvivex/
# drawpath/R$*.java through --stable-ids; those files stay out of the compile.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/flat $T/generated-sources/r
mkdir -p $T/aar $T/flat $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
extra=prinerel.sdk
unpack() { # $1 = aar, $2 = classes dir
  n=$(basename "$1" .aar); d=$T/aar/$n
  mkdir -p $d && unzip -qo "$1" -d $d
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $2; fi
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then aapt2 compile --dir $d/res -o $T/flat/$n.zip; fi
  if [ -s $d/R.txt ]; then
    extra=$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  fi
}
for a in $T/aars/*.aar; do unpack $a $T/classes; done
for a in $T/test-aars/*.aar; do [ -f "$a" ] && unpack $a $T/test-classes; done
for f in src/main/java/com/ixvivex/drawpath/R\$*.java; do
  type=$(basename "$f" .java | sed 's/^R\$//')
  sed -n "s/.*public static int \([A-Za-z0-9_]*\) *= *\(0x[0-9a-fA-F]*\);.*/com.ixvivex.drawpath:$type\/\1 = \2/p" "$f"
done > $T/stable-ids.txt
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml --java $T/generated-sources/r \
  --extra-packages $extra --auto-add-overlay --stable-ids $T/stable-ids.txt -A src/main/assets \
  -o $T/drawpath.ap_ $(ls $T/flat/*.zip | grep -v /app.zip) $T/flat/app.zip
P=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_merged_assets=$P/src/main/assets
android_resource_apk=$P/$T/drawpath.ap_
android_custom_package=com.ixvivex.drawpath
PROPS
