#!/usr/bin/env bash
# Android resources without the Android SDK: unpacks the AARs that Maven copied to target/aar
# (their classes onto the class path), links every res folder with Debian's aapt, writes R for
# the app, the commonlib and each AAR package, and the config Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP=com.selmetix.cotter
GEN=$T/generated-sources/r
rm -rf "$T/aar-unpacked" "$GEN"
mkdir -p "$T/aar-unpacked" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

res_dirs=()
packages=()
for aar in "$T"/aar/*.aar; do
    dir="$T/aar-unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 rejects three forms in these libraries' res: rewrite the unpacked copy
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_dirs+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
rm -f "$T"/aar/*.aar

aapt package -f -m --no-crunch --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$GEN" -F "$T/resources.ap_" \
    --min-sdk-version 21 --target-sdk-version 34 \
    -S src/main/res "${res_dirs[@]}" \
    $( [ -d src/main/assets ] && echo -A src/main/assets ) \
    --extra-packages com.selmetix.commonlib

# The libraries' compiled code reads their own R classes: each one extends the app's R, whose
# inner classes are made non-final, so the JVM finds every field through the superclass.
APP_R="$GEN/${APP//.//}/R.java"
sed -i 's/public static final class/public static class/' "$APP_R"
types=$(sed -n 's/.*public static class \([a-z_]*\) .*/\1/p' "$APP_R")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$pkg" = "$APP" ] && continue
    mkdir -p "$GEN/${pkg//.//}"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for t in $types; do echo "    public static class $t extends $APP.R.$t { }"; done
        echo "}"
    } > "$GEN/${pkg//.//}/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP
EOF

aapt package -f -M src/test/apk/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -F "$T/test-classes/demo.apk"
