#!/usr/bin/env bash
# Installs what the Maven build needs besides Java and Maven: Debian's aapt (aapt 1 and aapt2),
# android-framework-res (framework-res.apk of API 29, for aapt -I) and unzip.
# Does nothing when they are there already. Debian packages, for amd64 and arm64 alike.
set -euo pipefail
need=()
command -v aapt2 >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
[ ${#need[@]} -eq 0 ] && exit 0
sudo=; [ "$(id -u)" -eq 0 ] || sudo=sudo
export DEBIAN_FRONTEND=noninteractive
$sudo apt-get update -q
$sudo apt-get install -y -q --no-install-recommends "${need[@]}"
