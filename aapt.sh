#!/bin/bash
# Run by Maven: puts the listed AARs' classes on the (test) class path, makes R and the resource
# package with Debian's aapt and tells Robolectric where they are.
set -e
t=target; rm -rf $t/aar $t/r; mkdir -p $t/aar $t/r $t/classes $t/test-classes/com/android/tools
res=(); pkgs=(); n=0
for a in $(tr ':' ' ' < $t/test-aars.txt); do
  n=$((n + 1)); d=$t/aar/$n; unzip -qo "$a" -d $d
  out=$t/test-classes; grep -q "$a" $t/aars.txt && out=$t/classes
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    res+=(-S $d/res); pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") -J $t/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=color.top.manga.anime
END
