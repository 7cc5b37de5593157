#!/usr/bin/env bash
# The start: runs the question and report server stand-in (stubs/server), then launches the app
# under Robolectric, the phone's stand-in, through its launcher intent, and saves what the screen
# shows as target/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
java stubs/server/QuestionServer.java 8765 target/reports.txt &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
echo "The screen: target/screen.png"
