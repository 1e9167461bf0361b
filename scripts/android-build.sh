#!/usr/bin/env bash
# Build step run by Maven (generate-sources): the source tree to compile, the AARs' classes,
# R and the resource APK made by aapt, and the file through which Robolectric finds them.
# $1: globs (paths under src/main/java) kept out of the build.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
target=$top/target
read -r -a excluded <<< "$(echo "${1:-}" | tr '\n' ' ')"

# 1. Sources: src/main/java less the excluded globs, and stubs/.
rm -rf "$target/src-main"; mkdir -p "$target/src-main" "$target/classes"
kept() {
  local rel=$1 glob
  for glob in "${excluded[@]}"; do [[ $rel == $glob ]] && return 1; done
  return 0
}
while IFS= read -r -d '' f; do
  rel=${f#src/main/java/}
  if kept "$rel"; then mkdir -p "$target/src-main/$(dirname "$rel")"; ln -s "$top/$f" "$target/src-main/$rel"; fi
done < <(find src/main/java -type f \( -name '*.kt' -o -name '*.java' \) -print0)
if [ -d stubs ]; then
  while IFS= read -r -d '' f; do
    rel=${f#stubs/}
    mkdir -p "$target/src-main/$(dirname "$rel")"; ln -s "$top/$f" "$target/src-main/$rel"
  done < <(find stubs -type f \( -name '*.kt' -o -name '*.java' \) -print0)
fi

# 2. The AARs (copied by maven-dependency-plugin to target/aar-files/NAME.aar): classes onto the class path,
#    resources copied with the <id name=".."/> tag that aapt v1 does not know rewritten.
res_args=(-S "$top/res"); packages=()
for file in "$target"/aar-files/*.aar; do
  dir=$target/aar/$(basename "$file" .aar)
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$file" -d "$dir"; }
done
for aar in "$target"/aar/*/; do
  name=$(basename "$aar")
  if [ -f "$aar/classes.jar" ] && [ ! -f "$target/aar-classes.$name" ]; then
    (cd "$target/classes" && unzip -qo "$aar/classes.jar" -x 'META-INF/*') && touch "$target/aar-classes.$name"
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    rm -rf "$target/aar-res/$name"; mkdir -p "$target/aar-res"; cp -r "$aar/res" "$target/aar-res/$name"
    find "$target/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$target/aar-res/$name")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done

# 3. R for the app and every library, and the resource APK.
assets=(); [ -d src/main/assets ] && assets=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$top/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/src-main" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

# 4. Robolectric reads the manifest and the resource APK through this class-path file.
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$top/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=br.com.obteto.android.Loteria
EOT
