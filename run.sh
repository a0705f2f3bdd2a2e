#!/bin/sh
# Starts the app on the device stand-in (Robolectric) against the backend stand-in; commands come from standard input
# (see stubs/device/java/stubs/device/DeviceMain.java). Arguments are options of the JVM, e.g. -Dstub.gallery=<folder>.
# Example: printf 'wait 1\n' | sh run.sh
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null
exec java -Drobolectric.usePreinstrumentedJars=false "$@" -cp "target/test-classes:target/classes:$(cat target/cp.txt)" stubs.device.DeviceMain
