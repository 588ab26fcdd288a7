#!/bin/sh
# Called by the build with the AARs that Maven resolved: Maven puts none on a class path. Their
# classes go into target/classes, their resources join the app's in aapt, which writes
# target/res.apk and an R class for the app and for each library.
set -e
rm -rf target/aar target/gen
mkdir -p target/aar target/classes target/gen
res="" packages=""
for aar in "$@"; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    [ -s "$dir/R.txt" ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J target/gen \
    --extra-packages "${packages#:}" -F target/res.apk
javac -encoding UTF-8 -nowarn -d target/classes $(find target/gen -name '*.java')
# The app compiles again against the fresh ids.
rm -rf target/maven-status
