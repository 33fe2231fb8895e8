#!/usr/bin/env bash
# Build step run by Maven (generate-sources):
#  1. copies src/main/java and stubs/java into target/src, less the files and folders that the
#     README's "Left out" section names (the one list of what stays out of the build);
#  2. unpacks the AARs that Maven copied into target/aar: their classes go on the class path
#     (target/classes), their res/ folders and packages go to aapt;
#  3. runs Debian's aapt for R classes of the app (app.gohere.tanzania) and of every library,
#     and for target/app.ap_, the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf $T/src $T/generated-sources/r $T/aar-x $T/assets
mkdir -p $T/src $T/generated-sources/r $T/aar-x $T/classes $T/assets
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
cp -r src/main/java/. $T/src/
[ -d stubs/java ] && cp -r stubs/java/. $T/src/
sed -n '/^## Left out/,/^## [^L]/p' README.md | { grep -o '^- `src/main/java/[^`]*`' || true; } | sed 's/^- `src\/main\/java\///; s/`$//' |
    while read -r path; do rm -rf "$T/src/$path"; done

res=()
pkgs=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
    # the AARs' assets (e.g. libphonenumber's metadata) go into the resource package
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." $T/assets/
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt2-only syntax that the legacy aapt rejects, rewritten on this unpacked copy
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's/<id name="([^"]*)"[^>]*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
            -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's/"@id\//"@+id\//g' {} +
        res+=(-S "$dir/res")
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        pkgs+=("$pkg")
    fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A $T/assets \
    -I $FRAMEWORK -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$extra"
