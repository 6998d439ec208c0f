#!/bin/bash
# Builds the js.precompiled classes that PrecompiledJs loads: installs the pinned npm libraries
# into target/js-libs, wraps each as a module for AppGlobalJs.require (precompile-js.js) and
# compiles it with Rhino's jsc into target/classes.
# Usage: precompile-js.sh <target dir> <class path holding Rhino>
set -euo pipefail
target="$1"
classpath="$2"
here="$(cd "$(dirname "$0")" && pwd)"
libs="$target/js-libs"
src="$target/js-precompiled"
classes="$target/classes"
packages=(moment@2.30.1 jjv@1.0.2 minimatch@3.1.2 brace-expansion@1.1.12 balanced-match@1.0.2
          concat-map@0.0.1 lodash@4.17.21)

stamp="$classes/js/precompiled/commonjs\$LodashJs.class"
if [ -f "$stamp" ] && [ "$stamp" -nt "$here/precompile-js.js" ] && [ "$stamp" -nt "$0" ]; then
    exit 0
fi

mkdir -p "$libs" "$classes"
(cd "$libs" && npm install --ignore-scripts --no-audit --no-fund --no-save --loglevel=error "${packages[@]}")
rm -rf "$src"
node "$here/precompile-js.js" "$libs/node_modules" "$src"
java -cp "$classpath" org.mozilla.javascript.tools.jsc.Main -opt 9 -nosource \
    -package js.precompiled -d "$classes" "$src"/*.js
