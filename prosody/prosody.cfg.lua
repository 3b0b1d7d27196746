-- Debian's prosody as Aspen Connect's XMPP chat server on this machine (started by prosody/start.sh).
-- The stand-in FRSIP server's IM init answer names the virtual host ("serverName") and its group chat
-- service ("groupDomain"); the accounts are those of stubs/server/accounts.txt.
local dir = os.getenv("ASPEN_PROSODY_DIR") or "/tmp/aspen-prosody"
run_as_root = true
pidfile = dir .. "/prosody.pid"
data_path = dir .. "/data"
certificates = dir .. "/certs"
log = { info = dir .. "/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
authentication = "internal_hashed"
modules_enabled = { "roster", "saslauth", "disco", "carbons", "blocklist", "lastactivity", "offline", "ping", "vcard_legacy", "posix" }
modules_disabled = { "s2s", "tls" }

VirtualHost "aspen.test"

Component "conference.aspen.test" "muc"
    muc_room_locking = false
