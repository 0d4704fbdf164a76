#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources):  bash build-res.sh <basedir> <target-dir>
# Reads target/aars-main.txt / target/aars-test.txt (written by dependency:build-classpath, one
# .aar path per line, parents before their dependencies), then:
#   1. unpacks every AAR; puts classes.jar (+ libs/*.jar) into target/classes (test AARs: target/test-classes)
#   2. aapt: app res + every AAR's res -> R.java for the app (+ small R stubs for every library package), plus a
#      compiled resource apk for Robolectric
#   3. writes com/android/tools/test_config.properties for Robolectric onto the test class path
# Installs Debian's aapt + android-framework-res first when missing (fresh machine / CI).
set -euo pipefail
base=$1; target=$2
fw=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$fw" ] || ! command -v unzip >/dev/null; then
  echo "build-res.sh: installing aapt android-framework-res unzip" >&2
  sudo=; [ "$(id -u)" = 0 ] || sudo=sudo
  $sudo apt-get update -qq && $sudo env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

aars=$target/aars; gen=$target/generated-sources/r
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

unpack() {  # $1 = list file, $2 = where classes go; appends the unpacked dirs, in list order, to $3
  : > "$3"; [ -f "$1" ] || return 0
  for aar in $(tr ':' ' ' < "$1"); do
    k=${aar#*/repository/}; d=$aars/${k//\//_}   # group in the name: two AARs are called runtime-1.1.1
    if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qn "$j" -d "$2"; fi   # -n: first AAR in Maven order wins
      done
      touch "$d/.done"
    fi
    echo "$d" >> "$3"
  done
}
unpack "$target/aars-test.txt" "$target/test-classes" "$target/aars-test.dirs"
unpack "$target/aars-main.txt" "$target/classes" "$target/aars-main.dirs"
mapfile -t libs < "$target/aars-main.dirs"

# AndroidX 1.0.0 AARs (brought by play-services 17) repeat the support-28 resources under new
# package names and aapt rejects the duplicate attrs: compile only their classes and R, not their res.
skip_res=${SKIP_RES:-'^androidx\.'}
args=(); pkgs=()
for d in "${libs[@]}"; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
  [[ $p =~ $skip_res ]] && continue
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -d "$d/assets" ] && args+=(-A "$d/assets")
done

assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  "${assets[@]}" -S "$base/src/main/res" "${args[@]}" \
  -J "$gen" -F "$target/resources.ap_"

# R for each library package: --extra-packages would write ~1 MB of R.java per package (54 MB for
# 57 AARs, +9 s of javac). Instead un-final the app's R.<kind> classes and give each library an R
# whose kinds extend them: getstatic resolves inherited fields, so library bytecode finds its ids.
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
appR=$gen/${app//.//}/R.java
sed -i 's/public static final class /public static class /' "$appR"
kinds=$(sed -n 's/^ *public static class \([A-Za-z_]*\) {.*/\1/p' "$appR")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = "$app" ] && continue
  mkdir -p "$gen/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for k in $kinds; do echo "  public static final class $k extends $app.R.$k {}"; done; echo "}"
  } > "$gen/${p//.//}/R.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$app
EOF
nuniq=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vxc "$app" || true)
echo "build-res.sh: R for app + $nuniq library packages, ${#libs[@]} AARs"

