#!/bin/bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied every AAR to target/aar/. Does what Gradle's Android plugin would:
#  - puts each AAR's classes.jar (and libs/*.jar) into target/classes (compile + test class path);
#  - compiles app + library resources with aapt into target/resources.ap_ (read by Robolectric
#    through src/test/resources/com/android/tools/test_config.properties);
#  - generates R.java for the app package and every library package, compiled into target/classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }

res=() pkgs=()
for a in $T/aar/*.aar; do
  d=${a%.aar}
  rm -rf $d && unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes
  done
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    # aapt 1 lacks two aapt2 idioms found in AAR values: <id name=".."/> and a format= on android: attrs
    find $d/res -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    res+=(-S $d/res)
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)")
done

# aapt 1 rejects forward references (@id/x before @+id/x in a file, allowed by aapt2):
# declare every id referenced anywhere in a values file of its own.
mkdir -p $T/ids/values
{ echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' src/main/res $T/aar/*/res 2>/dev/null | sed 's/.*id\///' | sort -u |
    sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'; } > $T/ids/values/ids.xml
res+=(-S $T/ids)

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
# the first -S wins on duplicates: app resources first
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I $FRAMEWORK \
  -J $T/generated-sources/r -F $T/resources.ap_

# AAR classes reference <library package>.R$<type>.<name>. Instead of one full copy of R per
# library (aapt --extra-packages: ~2 MB of source each), each library R class extends the
# app's; field look-ups resolve through the superclass, so its ids are the app's ids.
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
appR=$T/generated-sources/r/${app//.//}/R.java
sed -i 's/public static final class /public static class /' $appR
types=$(sed -n 's/^    public static class \([a-z]*\) {.*/\1/p' $appR)
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = "$app" ] && continue
  mkdir -p $T/generated-sources/r/${p//.//}
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $app.R.$t {}"; done
    echo "}"; } > $T/generated-sources/r/${p//.//}/R.java
done
javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/generated-sources/r -name R.java)
