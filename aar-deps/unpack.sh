#!/usr/bin/env bash
# Unpacks each AAR in <target>/aar-files: the AAR to <target>/aar/<name>, its classes.jar into <target>/classes.
set -euo pipefail
target=$1
mkdir -p "$target/aar" "$target/classes"
for f in "$target"/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    dir="$target/aar/$name"
    [ -f "$dir/.done" ] && continue
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && unzip -q -o "$f")
    [ -f "$dir/classes.jar" ] && (cd "$target/classes" && unzip -q -o "$dir/classes.jar")
    touch "$dir/.done"
done
