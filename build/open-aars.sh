#!/bin/bash
# Opens the AARs that android-libs copied into target/aar, as the Android build would:
# jetifies the ones built against the old support library, unzips each into target/aar/NAME/,
# puts its classes.jar and libs/*.jar into target/classes (META-INF kept for Kotlin's
# .kotlin_module files), and rewrites the <id> tag that aapt 1 rejects.
set -e
jetifier_cp="$1"
aar_dir=target/aar
classes=target/classes
mkdir -p "$classes"
for aar in "$aar_dir"/refresh-*.aar; do
    java -cp "$jetifier_cp" "$(dirname "$0")/Jetify.java" "$aar"
done
for aar in "$aar_dir"/*.aar; do
    name=$(basename "$aar" .aar)
    rm -rf "${aar_dir:?}/$name"
    mkdir -p "$aar_dir/$name"
    unzip -qo "$aar" -d "$aar_dir/$name"
    for jar in "$aar_dir/$name"/classes.jar "$aar_dir/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
    done
    if [ -d "$aar_dir/$name/res" ]; then
        find "$aar_dir/$name/res" -path '*/values*/*.xml' -exec \
            sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
    fi
done
