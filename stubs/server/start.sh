#!/usr/bin/env bash
# Starts the stub server (stand-in for the app server and Tencent Cloud, HTTPS on 127.0.0.1:443).
#   bash stubs/server/start.sh        start it; a running server is left alone unless its Java
#                                     sources or stubs/hosts changed (then it is rebuilt, restarted)
#   bash stubs/server/start.sh stop   stop it
# Everything it makes is in target/stub-server: server.p12 (key, SANs = stubs/hosts + localhost +
# 127.0.0.1), truststore.jks and server.pem (its certificate, password changeit), classes/,
# server.pid, server.log.
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
OUT="$ROOT/target/stub-server"
SRC="$ROOT/stubs/server/java"
PID="$OUT/server.pid"
mkdir -p "$OUT"
exec 9>"$OUT/lock"
flock 9

running() { [ -f "$PID" ] && kill -0 "$(cat "$PID")" 2>/dev/null; }
answers() {
    if command -v curl >/dev/null; then
        curl -s -o /dev/null --max-time 3 --cacert "$OUT/server.pem" https://localhost/web/ping
    else
        (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null
    fi
}
stop() {
    if running; then
        local pid; pid="$(cat "$PID")"
        kill "$pid"
        while kill -0 "$pid" 2>/dev/null; do sleep 0.1; done
        echo "stub server stopped"
    fi
    rm -f "$PID"
}

if [ "${1:-}" = stop ]; then stop; exit 0; fi

san="dns:localhost,ip:127.0.0.1"
for h in $(awk '!/^#/ { for (i = 2; i <= NF; i++) print $i }' "$ROOT/stubs/hosts" | grep -vx localhost | sort -u); do
    san="$san,dns:$h"
done
stamp="$(echo "$san"; cat "$SRC"/*.java | sha1sum)"
if running && [ "$stamp" = "$(cat "$OUT/stamp" 2>/dev/null)" ] && answers; then exit 0; fi

if [ ! -f "$OUT/server.p12" ] || [ ! -f "$OUT/truststore.jks" ] || [ "$san" != "$(cat "$OUT/san" 2>/dev/null)" ]; then
    stop
    rm -f "$OUT/server.p12" "$OUT/truststore.jks" "$OUT/server.pem"
    keytool -genkeypair -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -alias stub \
        -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub-server" -ext "SAN=$san" 2>/dev/null
    keytool -exportcert -rfc -keystore "$OUT/server.p12" -storepass changeit -alias stub -file "$OUT/server.pem"
    keytool -importcert -noprompt -keystore "$OUT/truststore.jks" -storepass changeit -alias stub -file "$OUT/server.pem"
    echo "$san" > "$OUT/san"
fi

rm -rf "$OUT/classes.new"
javac -encoding UTF-8 -d "$OUT/classes.new" "$SRC"/*.java
stop
rm -rf "$OUT/classes"
mv "$OUT/classes.new" "$OUT/classes"
rm -f "$OUT/stamp"
setsid java -Djava.awt.headless=true -cp "$OUT/classes" StubServer "$ROOT" "$PID" \
    >>"$OUT/server.log" 2>&1 </dev/null 9>&- &
for _ in $(seq 150); do
    if [ -f "$PID" ] && answers; then
        echo "$stamp" > "$OUT/stamp"
        echo "stub server running on https://127.0.0.1:443 (pid $(cat "$PID"), log $OUT/server.log)"
        exit 0
    fi
    sleep 0.2
done
echo "stub server did not answer; see $OUT/server.log" >&2
exit 1
