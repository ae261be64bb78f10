#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that it copied to target/aar and target/test-aar,
# links their resources and the app's with Debian's aapt2, and compiles the R classes into target/classes.
set -e
cd "$(dirname "$0")/target"
rm -rf flat r android test-aar/classes && mkdir -p flat r android classes test-aar/classes
unpack() {  # AAR, folder for its classes
  rm -rf "${1%.aar}" && unzip -qo "$1" -d "${1%.aar}"
  for jar in "${1%.aar}"/classes.jar "${1%.aar}"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}
for aar in test-aar/*.aar; do unpack "$aar" test-aar/classes; done
last="appcompat-resources appcompat databinding-runtime material"
links= packages=
for name in $(cd aar && ls *.aar | sed 's/\.aar$//' | grep -vxE "${last// /|}") $last; do
  unpack "aar/$name.aar" classes
  [ -d "aar/$name/res" ] || continue
  aapt2 compile --dir "aar/$name/res" -o "flat/$name.zip"
  links="$links -R flat/$name.zip"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$name/AndroidManifest.xml")"
done
aapt2 compile --dir ../src/main/res -o flat/app.zip
aapt2 link -o android/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --manifest ../src/main/AndroidManifest.xml --auto-add-overlay $links -R flat/app.zip \
  --java r --extra-packages "${packages#:}"
javac -nowarn -d classes $(find r -name R.java)
