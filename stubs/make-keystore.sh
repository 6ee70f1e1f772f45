#!/usr/bin/env bash
# Makes the stand-in server's self-signed certificate for sales.company.example (keystore.p12)
# and a trust store holding just that certificate (truststore.p12), in the folder given.
set -euo pipefail
out=$1
mkdir -p "$out"
rm -f "$out/keystore.p12" "$out/truststore.p12" "$out/sales.crt"
keytool -genkeypair -noprompt -alias sales -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=sales.company.example -ext SAN=dns:sales.company.example \
  -storetype PKCS12 -keystore "$out/keystore.p12" -storepass changeit -keypass changeit
keytool -exportcert -noprompt -alias sales -keystore "$out/keystore.p12" -storepass changeit -file "$out/sales.crt"
keytool -importcert -noprompt -alias sales -file "$out/sales.crt" \
  -storetype PKCS12 -keystore "$out/truststore.p12" -storepass changeit
