#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs into target/classes, compiles the resources with Debian's aapt into R classes,
# stages the sources that are in the build into target/src, and tells Robolectric where things are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.welsanor.frsipmobile.aspenconnect
# Packages whose R the sources import, besides the manifest's package.
EXTRA=com.welsanor.frsipMobile.aspenconnect:welsanor.com.root:com.welsanor.call:com.welsanor.contacts:com.welsanor.messaging:com.welsanor.settings:com.welsanor.frsiplibrary:com.welsanor.virtualmeeting:com.welsanor.meetMe:com.welsanor.history:com.welsanor.imagechooser

mkdir -p $T/classes $T/aar $T/libr
rm -rf $T/src $T/libr/*

# 1. AARs: classes onto the classpath (target/classes), resources and R.txt kept per library.
RES=()
for aar in $(tr ': ' '\n\n' < $T/aars.txt); do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
    # 2. What Debian's aapt (v1) rejects in newer library resources.
    if [ -d "$dir/res" ]; then
      rm -rf "$dir"/res/*-v3[0-9]*
      find "$dir/res" -name '*.xml' > $T/resfiles.txt
      [ -s $T/resfiles.txt ] && perl -i -0pe '
        BEGIN { %m = (); }
        s{<id name=}{<item type="id" name=}g;
        s{(<declare-styleable[^>]*>.*?</declare-styleable>)}{ my $b=$1; $b =~ s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g; $b =~ s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g; $b }gse;
        s{"\@id/}{"\@+id/}g;
        s{<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
      ' $(cat $T/resfiles.txt)
    fi
  fi
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && cp "$dir/R.txt" "$T/libr/$pkg.txt"
  fi
done

# Macros (material >= 1.6): expand every @macro/x to its value across the library resources.
find $T/aar -path '*/res/values*/*.xml' -exec grep -l '<macro ' {} + > $T/macrofiles.txt 2>/dev/null || true
if [ -s $T/macrofiles.txt ]; then
  perl -ne 'while (/<macro name="([^"]+)">([^<]*)<\/macro>/g) { print "$1\t$2\n" }' $(cat $T/macrofiles.txt) > $T/macros.tsv
  find $T/aar -path '*/res/*' -name '*.xml' > $T/resfiles.txt
  perl -i -pe 'BEGIN { open(M, "'$T'/macros.tsv"); while (<M>) { chomp; my ($k,$v)=split /\t/; $m{$k}=$v } }
    s{\@macro/([A-Za-z0-9_]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge; s{^\s*<macro name="[^"]+">[^<]*</macro>\s*\n}{}' $(cat $T/resfiles.txt)
fi

# 3. A stub framework package that adds android:attr/lStar (API 31), which androidx.core declares.
if [ ! -f $T/fw-stub.apk ]; then
  mkdir -p $T/fw-stub/res/values
  cat > $T/fw-stub/AndroidManifest.xml <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
  cat > $T/fw-stub/res/values/attrs.xml <<'EOF'
<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>
EOF
  aapt package -f -x -M $T/fw-stub/AndroidManifest.xml -S $T/fw-stub/res -I $FW -F $T/fw-stub.apk
fi

# 4. The sources in the build: src/main/java less excluded-sources.txt, plus the stand-ins in stubs/android.
cp -r src/main/java $T/src
[ -d stubs/android ] && cp -r stubs/android/. $T/src/
grep -v '^\s*#' excluded-sources.txt | sed '/^\s*$/d' | (cd $T/src && shopt -s globstar && while read -r p; do rm -rf -- $p; done)

# 5. aapt: app resources first (they win), then the libraries, consumers before their dependencies.
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
  -I $T/fw-stub.apk -I $FW --extra-packages $EXTRA \
  -J $T/src --output-text-symbols $T -F $T/app.ap_ 2> >(grep -v "ResourceType W" >&2)

# 6. R for each library package: its own symbols with the app's final ids.
for f in $T/libr/*.txt; do
  pkg=$(basename "$f" .txt)
  out=$T/src/$(echo "$pkg" | tr . /)/R.java
  [ -f "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    NR == FNR { val[$2 " " $3] = $0; next }
    ($2 " " $3) in val { v = val[$2 " " $3]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); t[$2] = t[$2] "    public static final " $1 " " $3 " = " v ";\n" }
    END { print "package " pkg ";\npublic final class R {"; for (k in t) print "  public static final class " k " {\n" t[k] "  }"; print "}" }
  ' $T/R.txt "$f" > "$out"
done

# 7. What Robolectric 4.18.1 reads.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/app.ap_
android_custom_package=$APP_PKG
EOF
