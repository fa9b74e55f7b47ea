#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the AARs that
# maven-dependency-plugin copied into target/aar (target/aar-test for tests), puts their
# classes on the class path, builds the resource apk and the R classes with Debian's aapt, and tells
# Robolectric where the manifest, resources and assets are.
set -e
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" src/main/assets
for dir in aar:classes aar-test:test-classes; do
    for aar in "$T/${dir%%:*}"/*.aar; do
        [ -f "$aar" ] && [ ! -d "${aar%.aar}" ] && unzip -qo "$aar" -d "${aar%.aar}" &&
            # this aapt knows <item type="id"> only
            find "${aar%.aar}" -path '*/res/values*' -name '*.xml' -exec \
                sed -i -E 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' {} +
    done
    for jar in "$T/${dir%%:*}"/*/classes.jar "$T/${dir%%:*}"/*/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/${dir#*:}"
    done
done
args=(-S src/main/res)
packages=com.quanozo.saassdk
for lib in "$T"/aar/*/; do
    [ -d "$lib/res" ] && args+=(-S "$lib/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && packages="$packages:$package"
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M src/main/AndroidManifest.xml "${args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.lanrafen
PROPS
