#!/usr/bin/env bash
# Starts the app as a phone would (Robolectric creates MyDroid and sends the launcher intent to
# SplashActivity, the stand-in backend runs on 127.0.0.1) and prints each screen it reaches.
#   bash build/start.sh                        first launch: welcome pages, then the login screen
#   bash build/start.sh MOBILE PASSWORD        also logs in, then launches again (auto-login)
# Seed accounts (stubs/server/school.json): parent 13800000001 / 123456,
# teacher (also a parent) 13900000002 / 654321.
set -euo pipefail
cd "$(dirname "$0")/.."
args=()
[ $# -ge 1 ] && args+=("-Dstart.mobile=$1")
[ $# -ge 2 ] && args+=("-Dstart.password=$2")
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null \
        || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    apt-get install -y -qq aapt android-framework-res unzip
fi
mvn -B -q --no-transfer-progress test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "${args[@]}" 2>&1 \
    | grep -E '^\[[A-Za-z]*Activity\]|^stand-in|^identities|^--|ERROR|FAIL'
