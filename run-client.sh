#!/bin/sh
# Starts the engine stand-in (the server the client needs) on a free loopback port and the cloud stand-in on the ports
# that the engine's settings/options.properties name (47021, 47022; data in target/cloud, log target/cloud.log), then
# the client through its launcher. Builds nothing: needs target/classes and target/classpath.txt
# (mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt).
# Usage: ./run-client.sh [product [password]]   (defaults: lannovan, no password)
cd "$(dirname "$0")" || exit 1
product=${1:-lannovan}
password=${2:-}
cp="target/classes:$(cat target/classpath.txt)"
log=target/engine.log
java -cp "$cp" com.lannovan.cloudstandin.CloudStandIn 47021 47022 target/cloud > target/cloud.log 2>&1 &
cloud=$!
java -Dfile.encoding=UTF-8 -cp "$cp" com.lannovan.engine.EngineStandIn 0 "$password" target/classes/engine > "$log" 2>&1 &
engine=$!
trap 'kill $engine $cloud 2>/dev/null' EXIT INT TERM
port=
for i in $(seq 100); do
	port=$(sed -n 's/^PORT //p' "$log")
	[ -n "$port" ] && break
	sleep 0.1
done
[ -n "$port" ] || { echo "engine stand-in did not start, see $log" >&2; exit 1; }
echo "engine stand-in on port $port (log: $log)"
java --add-exports java.desktop/sun.awt.image=ALL-UNNAMED -Dfile.encoding=UTF-8 -cp "$cp" com.lannovan.client.Launcher "$product" "$port" localhost "$password"
