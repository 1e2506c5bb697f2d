#!/usr/bin/env bash
# Compiles src/main/res with Debian's aapt2 and links it into the apk that Robolectric loads in its
# binary resource mode. Every resource keeps the id that the committed R.java gives it.
# Usage: link-resources.sh BUILD_DIR FRAMEWORK_RES_APK
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1
framework=$2
mkdir -p "$out/res" "$out/test-classes/com/android/tools"

# "public static final int NAME=0x7f...;" inside "class TYPE {" gives "com.dalsatec.android:TYPE/NAME = 0x7f...".
awk '/public static final class/ { type = $5 }
     /public static final int/ { split($5, kv, "[=;]"); print "com.dalsatec.android:" type "/" kv[1] " = " kv[2] }' \
  src/main/java/com/dalsatec/android/R.java > "$out/res/stable-ids.txt"

rm -f "$out/res/compiled.zip"
aapt2 compile --dir src/main/res -o "$out/res/compiled.zip"
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml \
  --stable-ids "$out/res/stable-ids.txt" -o "$out/res/app.apk" "$out/res/compiled.zip"

root=$(pwd)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$out/res" && pwd)/app.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.dalsatec.android
PROPS
