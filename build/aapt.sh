#!/bin/bash
# Links the app's resources with every opened AAR's resources, as the Android build would:
# writes the R classes (com.szfr.kdlls and each library package) and target/resources.ap_,
# generates the binding classes from the app's layouts, and writes Robolectric's test config.
# Run from app/.
set -e
src=../src/main
aars=../android-libs/target/aar
gen=target/generated-sources/r
rm -rf "$gen" target/generated-sources/binding
mkdir -p "$gen" target/test-classes/com/android/tools
res_args=(-S "$src/res")
packages=com.cssq.base:com.cssq.tools
for dir in "$aars"/*/; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
assets=()
[ -d "$src/assets" ] && assets=(-A "$src/assets")
aapt package -f -m --auto-add-overlay -M "$src/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    --extra-packages "$packages" -F target/resources.ap_
java ../build/GenBindings.java "$src/res/layout" target/generated-sources/binding
here=$(pwd)
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$here/$src/AndroidManifest.xml
android_resource_apk=$here/target/resources.ap_
android_merged_assets=$here/$src/assets
android_custom_package=com.szfr.kdlls
PROPS
