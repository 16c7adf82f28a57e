#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and makes R and resources.ap_ with Debian's aapt.
# Args: target dir, manifest package, extra app packages (colon-separated), framework-res.apk.
set -euo pipefail
target=$1 package=$2 extra=$3 framework=$4
aars=$target/aars
classes=$target/classes
mkdir -p "$aars" "$classes" "$target/android" "$target/generated-sources/r"
res_args=() packages=()
for aar in $(tr ':' ' ' < "$target/aars.txt"); do
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
        # aapt v1 rejects the <id name="x"/> shorthand and a format on a framework attribute.
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
                -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        fi
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
        mkdir -p "$dir/res"
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
rm -f "$classes/module-info.class" "$classes/META-INF/MANIFEST.MF"
extra_packages=$(IFS=:; echo "${packages[*]}"):$extra
cp src/main/AndroidManifest.xml "$target/android/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/android/resources.ap_" \
    --extra-packages "$extra_packages"
