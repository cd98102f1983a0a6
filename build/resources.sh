#!/bin/bash
# Links src/main/res with aapt2, giving each resource the id that the given R.java holds,
# and unpacks the classes of androidx.test:monitor's AAR for the test class path.
set -e
out="$1"
mkdir -p "$out/monitor"
(cd "$out/monitor" && jar xf ../monitor.aar classes.jar)
awk '/public static final class/ { type = $5 }
     /public static final int [A-Za-z_0-9]+ = 0x/ { sub(";", "", $7); print "com.brirodex:" type "/" $5 " = " $7 }' \
    src/main/java/com/brirodex/R.java > "$out/stable-ids.txt"
aapt2 compile --dir src/main/res -o "$out/res.zip"
aapt2 link -o "$out/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --stable-ids "$out/stable-ids.txt" \
    "$out/res.zip"
