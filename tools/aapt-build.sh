#!/usr/bin/env bash
# Android side of the Maven build (run by exec-maven-plugin in generate-sources):
#  1. unzips every AAR that Maven resolved (WORK/aars-main.txt, WORK/aars-all.txt: maven-dependency-plugin
#     build-classpath; maven-dependency-plugin cannot unpack them itself: "No such archiver: 'aar'");
#     their classes.jar and libs/*.jar go into target/classes (test-only AARs: target/test-classes);
#  2. compiles the app's res/ and every AAR's res/ with Debian's aapt2 and links them against
#     framework-res.apk into one resources.ap_ (aapt2, unlike aapt 1, can pin type 0x01 to anim in
#     public.xml), and writes R.java for the app and each AAR package;
#  3. writes Robolectric's com/android/tools/test_config.properties pointing at that resources.ap_.
#
# usage: aapt-build.sh WORK CLASSES TEST_CLASSES MANIFEST RES_DIR PACKAGE FRAMEWORK_RES GEN_DIR TEST_RES_DIR
set -euo pipefail
work=$1 classes=$2 test_classes=$3 manifest=$4 res=$5 pkg=$6 fw=$7 gen=$8 testres=$9

for tool in aapt2 unzip; do
  command -v "$tool" >/dev/null || { echo "aapt-build.sh: '$tool' not found: run 'bash tools/setup-android-tools.sh'" >&2; exit 1; }
done
[ -f "$fw" ] || { echo "aapt-build.sh: $fw not found: run 'bash tools/setup-android-tools.sh'" >&2; exit 1; }

# AAR res/ for API 30+ may name framework resources that API 29's framework-res.apk lacks: drop those
# folders, then compile the rest once with aapt2 into res.flata beside it
aapt2_compile_aar() {
  local f
  [ -d "$1/res" ] && [ -n "$(ls -A "$1/res")" ] || return 0
  find "$1/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' | while read -r f; do
    echo "aapt-build.sh: warning: dropping ${f#"$work"/aars/} (API 30+ resources; aapt2 links against API 29)" >&2
    rm -rf "$f"
  done
  aapt2 compile --dir "$1/res" -o "$1/res.flata"
}

# unzip one AAR into WORK/aars/NAME (again only if the AAR or this script changed) and print that folder
script_id=$(md5sum < "$0")
unpack() {
  local aar=$1 dir
  dir=$work/aars/$(basename "$aar" .aar)-$(printf '%s' "$aar" | md5sum | cut -c1-8)
  if [ "$(cat "$dir/.unpacked" 2>/dev/null)" != "$script_id" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    aapt2_compile_aar "$dir"
    echo "$script_id" > "$dir/.unpacked"
  fi
  printf '%s\n' "$dir"
}

# merge an AAR's classes.jar and libs/*.jar into a class folder
merge_classes() {
  local dir=$1 dest=$2 jar rc
  mkdir -p "$dest"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    rc=0; unzip -qo "$jar" -x 'META-INF/*' -d "$dest" || rc=$?
    [ "$rc" -le 1 ] || [ "$rc" -eq 11 ] || { echo "aapt-build.sh: unzip $jar failed ($rc)" >&2; exit 1; }
  done
}

# the AAR classes are merged again only when the AAR list changed or the class folder was emptied
up_to_date() { [ -f "$1/.aar-classes" ] && cmp -s "$1/.aar-classes" "$2"; }
merge_main=yes; up_to_date "$classes" "$work/aars-main.txt" && merge_main=no
merge_test=yes; up_to_date "$test_classes" "$work/aars-all.txt" && merge_test=no

declare -A rtxt=()   # package -> R.txt files of the AARs with that package
s_args=()   # aapt2 -R overlays: the later wins, so AARs in class-path order, the app's res/ last
asset_dirs=()   # aapt2 -A: the app's assets, then the AARs' (e.g. the phone number metadata of libphonenumber-android)
pkgs=()
IFS=: read -r -a aars < "$work/aars-main.txt" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar")
  [ "$merge_main" = no ] || merge_classes "$dir" "$classes"
  if [ -f "$dir/res.flata" ]; then s_args+=(-R "$dir/res.flata"); fi
  if [ -d "$dir/assets" ]; then asset_dirs+=("$dir/assets"); fi
  # an AAR's R class holds the ids listed in its R.txt (its own and its dependencies' resources)
  if [ -s "$dir/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$p" ]; then
      [ -n "${rtxt[$p]:-}" ] || pkgs+=("$p")
      rtxt[$p]="${rtxt[$p]:-} $dir/R.txt"
    fi
  fi
done

# test-only AARs (e.g. androidx.test:monitor from Robolectric): in aars-all.txt, not in aars-main.txt
IFS=: read -r -a all_aars < "$work/aars-all.txt" || true
test_aars=()
for aar in "${all_aars[@]}"; do
  [ -n "$aar" ] || continue
  case ":$(cat "$work/aars-main.txt"):" in *":$aar:"*) continue ;; esac
  test_aars+=("$aar")
done
for aar in "${test_aars[@]}"; do
  dir=$(unpack "$aar")
  [ "$merge_test" = no ] || merge_classes "$dir" "$test_classes"
done
[ "$merge_main" = no ] || cp "$work/aars-main.txt" "$classes/.aar-classes"
[ "$merge_test" = no ] || { mkdir -p "$test_classes"; cp "$work/aars-all.txt" "$test_classes/.aar-classes"; }

rm -rf "$work/gen.tmp"; mkdir -p "$work/gen.tmp" "$gen"
assets=$(dirname "$res")/assets   # the app's assets (fonts), packaged with the resources
[ -d "$assets" ] && asset_dirs=("$assets" "${asset_dirs[@]}")
a_args=(); for d in "${asset_dirs[@]}"; do a_args+=(-A "$d"); done
inputs=$( (echo "$script_id"; cat "$work/aars-main.txt"; echo "$fw $pkg"; find "$res" "$manifest" "${asset_dirs[@]}" -type f -printf '%p %T@ %s\n' | sort) | md5sum)
if [ -f "$work/resources.ap_" ] && [ -f "$gen/${pkg//.//}/R.java" ] && [ "$(cat "$work/aapt.inputs" 2>/dev/null)" = "$inputs" ]; then
  echo "aapt-build.sh: resources unchanged"
else
  rm -f "$work/app-res.flata"
  aapt2 compile --dir "$res" -o "$work/app-res.flata"
  aapt2 link --auto-add-overlay --no-version-vectors --min-sdk-version 24 --target-sdk-version 34 \
    --manifest "$manifest" -I "$fw" "${s_args[@]}" "${a_args[@]}" -R "$work/app-res.flata" \
    --java "$work/gen.tmp" --custom-package "$pkg" --output-text-symbols "$work/gen.tmp/R.txt" \
    -o "$work/resources.ap_.tmp"
  mv "$work/resources.ap_.tmp" "$work/resources.ap_"

  # R class of each AAR package, as the Android Gradle plugin makes it: the symbols of the AAR's R.txt,
  # with the numbers that aapt gave them (R.txt of the app). Symbols the app lacks are left out.
  for i in "${!pkgs[@]}"; do
    p=${pkgs[$i]}
    [ "$p" != "$pkg" ] || continue
    out=$work/gen.tmp/${p//.//}/R.java
    mkdir -p "$(dirname "$out")"
    awk -v pkg="$p" -v missing_log="$work/gen.tmp/missing-$p.txt" '
      FNR == NR { def[$2 " " $3] = $0; next }
      !(($2 " " $3) in def) { print $2 "/" $3 > missing_log; next }
      !seen[$2 " " $3]++ {
        n = split(def[$2 " " $3], f, " "); val = f[4]; for (k = 5; k <= n; k++) val = val " " f[k]
        if (!($2 in body)) order[++types] = $2
        body[$2] = body[$2] "        public static final " f[1] " " f[3] " = " val ";\n"
      }
      END {
        print "/* generated by tools/aapt-build.sh from R.txt */"
        print "package " pkg ";\n\npublic final class R {"
        for (t = 1; t <= types; t++) printf "    public static final class %s {\n%s    }\n", order[t], body[order[t]]
        print "}"
      }' "$work/gen.tmp/R.txt" ${rtxt[$p]} > "$out"
    if [ -s "$work/gen.tmp/missing-$p.txt" ]; then
      echo "aapt-build.sh: note: $(sort -u "$work/gen.tmp/missing-$p.txt" | wc -l) symbols of $p's R.txt are not in the app's resources (left out of its R)"
    fi
  done
  # copy R.java files only when changed, so that javac recompiles only what changed; drop stale ones
  (cd "$work/gen.tmp" && find . -name R.java) | while read -r f; do
    if ! cmp -s "$work/gen.tmp/$f" "$gen/$f"; then mkdir -p "$(dirname "$gen/$f")"; cp "$work/gen.tmp/$f" "$gen/$f"; fi
  done
  (cd "$gen" && find . -name R.java) | while read -r f; do [ -f "$work/gen.tmp/$f" ] || rm -f "$gen/$f"; done
  echo "$inputs" > "$work/aapt.inputs"
fi

mkdir -p "$testres/com/android/tools"
printf '%s\n' "android_merged_manifest=$manifest" "android_resource_apk=$work/resources.ap_" \
  "android_custom_package=$pkg" > "$testres/com/android/tools/test_config.properties"
echo "aapt-build.sh: ${#aars[@]} AARs (+${#test_aars[@]} test-only), $(( ${#s_args[@]} / 2 + 1 )) res dirs, R for $pkg + ${#pkgs[@]} AAR packages"
