#!/bin/sh
# Makes with openssl, in <out-dir>, a local CA standing in for the public CA of the online
# services (ca.crt, ca.key), a server certificate for the given host names (subjectAltName), the
# server's PKCS12 keystore (server.p12) and a PKCS12 truststore holding the CA for the JVM
# (truststore.p12, by keytool). Both store passwords are "changeit".
# Usage: make-ca.sh <out-dir> <host name>...
set -e
OUT=$1
shift
mkdir -p "$OUT"
cd "$OUT"
SAN=$(printf 'DNS:%s,' "$@")
openssl req -x509 -newkey rsa:2048 -noenc -sha256 -days 3650 -subj "/CN=OCF stand-in CA" \
    -keyout ca.key -out ca.crt 2>/dev/null
openssl req -new -newkey rsa:2048 -noenc -subj "/CN=$1" -keyout server.key -out server.csr 2>/dev/null
printf 'subjectAltName=%s\nextendedKeyUsage=serverAuth\n' "${SAN%,}" > server.ext
openssl x509 -req -sha256 -days 825 -in server.csr -CA ca.crt -CAkey ca.key \
    -set_serial "0x$(openssl rand -hex 8)" -extfile server.ext -out server.crt 2>/dev/null
openssl pkcs12 -export -name server -in server.crt -inkey server.key -certfile ca.crt \
    -out server.p12 -passout pass:changeit
rm -f server.csr server.ext truststore.p12
keytool -importcert -noprompt -alias ocf-stand-in-ca -file ca.crt -keystore truststore.p12 \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
