#!/bin/bash
# Puts the AARs' classes on the class paths, and makes R and the resource table with aapt.
set -e
cd "$(dirname "$0")/target"
mkdir -p aar classes test-classes/com/android/tools generated-sources/r
res= packages=
for aar in aars/*.aar; do
	dir=aar/$(basename "$aar" .aar)
	unzip -qo "$aar" -d "$dir"
	out=classes
	case $aar in *androidx.test*) out=test-classes ;; esac
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$jar" ] && unzip -qo "$jar" -d $out
	done
	[ -n "$(ls -A "$dir"/res 2>/dev/null)" ] && res="$res -S $dir/res"
	[ -s "$dir"/R.txt ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res -S ../stubs/res $res \
	-A ../src/main/assets -J generated-sources/r --extra-packages "${packages#:}" -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=me.dalvador\n' \
	"$(cd .. && pwd)/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
