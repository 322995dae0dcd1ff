# Stand-in for the backend's TLS certificate: makes a self-signed one for every name in stubs/hosts, and a trust store holding it.
# Usage: bash stubs/server/make-cert.sh [outdir]   (default target/standin). Skips when both files exist and are newer than stubs/hosts.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
HOSTS="$HERE/../hosts"
OUT=${1:-target/standin}
PW=standin
KEYTOOL=keytool
[ -n "$JAVA_HOME" ] && [ -x "$JAVA_HOME/bin/keytool" ] && KEYTOOL="$JAVA_HOME/bin/keytool"
if [ "$OUT/server.p12" -nt "$HOSTS" ] && [ "$OUT/truststore.p12" -nt "$HOSTS" ]; then
    exit 0
fi
mkdir -p "$OUT"
rm -f "$OUT/server.p12" "$OUT/truststore.p12" "$OUT/server.crt"
NAMES=$(awk '!/^#/ && NF >= 2 { print $2 }' "$HOSTS")
FIRST=$(echo "$NAMES" | head -n 1)
SAN=$(echo "$NAMES" | sed 's/^/dns:/' | paste -sd, -)
"$KEYTOOL" -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=$FIRST" -ext "SAN=$SAN" \
    -keystore "$OUT/server.p12" -storetype PKCS12 -storepass $PW -keypass $PW
"$KEYTOOL" -exportcert -rfc -alias standin -keystore "$OUT/server.p12" -storetype PKCS12 \
    -storepass $PW -file "$OUT/server.crt"
"$KEYTOOL" -importcert -noprompt -alias standin -file "$OUT/server.crt" \
    -keystore "$OUT/truststore.p12" -storetype PKCS12 -storepass $PW
echo "stand-in certificate for: $SAN"
