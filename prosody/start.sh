#!/usr/bin/env bash
# Starts Debian's prosody with this repo's config (prosody/prosody.cfg.lua) on 127.0.0.1:5222 and gives each account
# of stubs/server/accounts.txt its chat login. Needs the package: apt-get install -y prosody
set -euo pipefail
cd "$(dirname "$0")/.."
export ASPEN_PROSODY_DIR=${ASPEN_PROSODY_DIR:-/tmp/aspen-prosody}
cfg=$PWD/prosody/prosody.cfg.lua
# a prosody that isn't running starts with no data of earlier runs (offline messages, rooms)
prosodyctl --config "$cfg" status >/dev/null 2>&1 || rm -rf "$ASPEN_PROSODY_DIR/data"
mkdir -p "$ASPEN_PROSODY_DIR/data" "$ASPEN_PROSODY_DIR/certs"
grep -v '^#' stubs/server/accounts.txt | while IFS=: read -r user password _; do
  [ -n "$user" ] && prosodyctl --config "$cfg" register "$user" aspen.test "$password"
done
if ! prosodyctl --config "$cfg" status >/dev/null 2>&1; then
  prosodyctl --config "$cfg" start
fi
