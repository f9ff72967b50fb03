#!/usr/bin/env bash
# Called by pom.xml at generate-sources: unpacks the AAR dependencies (copied to target/aar by the
# dependency plugin) onto the class path, links the resources with aapt and writes Robolectric's config.
set -euo pipefail
cd "$1"
T=$PWD/target FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/android" "$T/generated-sources/r"
mkdir -p "$T/android" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res=() pkgs=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  while read -r aar; do
    d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ ! -f "$j" ] || unzip -qo "$j" -x META-INF/MANIFEST.MF module-info.class -d "$out" || [ $? = 11 ]  # 11: nothing to leave out
    done
    if [ $scope = main ] && [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
      # aapt1 knows neither aapt2's <id name=> nor android:lStar (API 31; the framework here is API 29)
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
        -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done < <(find "$T/aar/$scope" -name '*.aar' 2>/dev/null | sort)
done
# manifest for aapt (tests only): attributes newer than API 29 removed; plus the activity that compose's
# ui-test-manifest adds for createComposeRule
sed -E -e 's/ android:(dataExtractionRules|enableOnBackInvokedCallback|localeConfig)="[^"]*"//g' \
  -e 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
  src/main/AndroidManifest.xml > "$T/android/AndroidManifest.xml"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors --non-constant-id -M "$T/android/AndroidManifest.xml" \
  -I $FW -S src/main/res "${res[@]}" --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/android/resources.ap_"
rm -f "$T/generated-sources/r/com/example/R.java"   # the app's R is the checked-in src/main/java/com/example/R.java
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$T/android/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.example
P
