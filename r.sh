#!/bin/sh
# Unpacks the support library's AARs onto the class path and makes R and target/r.apk with aapt.
set -e
mkdir -p target && cd target
rm -rf aar classes test-classes r && mkdir -p aar classes r
res="" pkgs=""
n=0
for f in "$@"; do
    n=$((n + 1))
    unzip -qo "$f" -d aar/$n
    [ -f aar/$n/classes.jar ] && unzip -qo aar/$n/classes.jar -d classes
    [ -d aar/$n/res ] && res="$res -S aar/$n/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/$n/AndroidManifest.xml)
    pkgs="$pkgs${pkgs:+:}$p"
done
aapt p -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J r --extra-packages "$pkgs" -F r.apk
javac -nowarn -d classes $(find r -name R.java)
