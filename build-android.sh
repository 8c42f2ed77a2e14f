#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven resolved onto the class folders and
# makes R.java and the resource package with aapt, then tells Robolectric where they are.
# Usage: build-android.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")"
framework=$1
t=target
runtime=$(tr ':' '\n' < $t/aars-runtime.txt)
test_only=$(tr ':' '\n' < $t/aars-test.txt | grep -vxF -f <(echo "$runtime") || true)

# A changed AAR list empties the class folders, so no classes of a dropped AAR stay behind.
cat $t/aars-runtime.txt $t/aars-test.txt > $t/aars.now
if ! cmp -s $t/aars.now $t/aars.done; then
    rm -rf $t/aars $t/classes $t/test-classes
fi

res_dirs=()
packages=()
unpack() { # <aar> <class folder>
    local dir=$t/aars/$(basename "$1" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" "$2"
        unzip -qo "$1" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    fi
}
for aar in $runtime; do
    unpack "$aar" $t/classes
    dir=$t/aars/$(basename "$aar" .aar)
    if [ -d "$dir/res" ]; then res_dirs+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in $test_only; do
    unpack "$aar" $t/test-classes
done
mv $t/aars.now $t/aars.done

mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -I "$framework" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_dirs[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $t/generated-sources/r -F $t/resources.ap_

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=hamilton.rider
EOF
