#!/bin/bash
# Starts the app in the host (Robolectric) with the stub server running.
# Usage: tools/start.sh [Activity] [steps] [extras] [signed-in user JSON]   (README: "Start the app")
cd "$(dirname "$0")/.."
bash stubs/server/start.sh >/dev/null || exit 1
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
    -Dstart.activity="$1" -Dstart.steps="$2" -Dstart.extras="$3" -Dstart.user="$4" -Dstart.png="${START_PNG:-$PWD/target/start.png}" \
    ${BUILD_DIR:+-DbuildDir=$BUILD_DIR} 2>&1 | grep -v '^caution'
