#!/usr/bin/env bash
# Builds the Flux UI plug-in and starts it in the Eclipse IDE workbench.
#   ./flux.sh build               build every bundle (mvn package) into target/eclipse/plugins
#   ./flux.sh start [workspace]   start the workbench with the plug-in (default workspace: target/workspace)
#   ./flux.sh test                build, then run the test fragment's tests inside the workbench
# Without a DISPLAY the workbench runs under Xvfb.
set -euo pipefail
cd "$(dirname "$0")"
ROOT=$PWD
JAVA_HOME=${JAVA_HOME:-}
if [ -z "$JAVA_HOME" ] || ! "$JAVA_HOME/bin/java" -version 2>&1 | grep -qE 'version "(2[1-9]|[3-9][0-9])'; then
  JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)
fi
export JAVA_HOME

build() {
  mvn -B -q package -Dmaven.test.skip=true
}

# Writes a config.ini listing every OSGi bundle of target/eclipse/plugins; the test fragment only
# when $1 is "test".
configure() {
  local conf=$ROOT/target/eclipse/configuration-$1 bundles=() jar name
  rm -rf "$conf"; mkdir -p "$conf"
  for jar in "$ROOT"/target/eclipse/plugins/*.jar; do
    name=$(unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p')
    case "$name" in
      ""|org.eclipse.osgi) continue ;;
      io.toro.coder.flux.ui.tests) [ "$1" = test ] || continue; bundles+=("reference:file:$jar") ;;
      org.apache.felix.scr) bundles+=("reference:file:$jar@1:start") ;;
      org.eclipse.equinox.common|org.eclipse.equinox.event|org.apache.aries.spifly.dynamic.bundle)
        bundles+=("reference:file:$jar@2:start") ;;
      org.eclipse.core.runtime|io.toro.coder.stubs|io.toro.coder.flux.ui) bundles+=("reference:file:$jar@4:start") ;;
      *) bundles+=("reference:file:$jar") ;;
    esac
  done
  {
    echo "osgi.bundles=$(IFS=,; echo "${bundles[*]}")"
    echo "osgi.bundles.defaultStartLevel=4"
    echo "eclipse.application=org.eclipse.ui.ide.workbench"
    echo "osgi.instance.area.default=$ROOT/target/workspace"
  } > "$conf/config.ini"
}

run() {
  local mode=$1 workspace=$2; shift 2
  configure "$mode"
  local cmd=("$JAVA_HOME/bin/java" "$@" -jar "$(ls "$ROOT"/target/eclipse/plugins/org.eclipse.osgi-*.jar)"
    -configuration "$ROOT/target/eclipse/configuration-$mode" -data "$workspace" -consoleLog -clean)
  if [ -z "${DISPLAY:-}" ]; then
    xvfb-run -a -s "-screen 0 1600x1000x24" "${cmd[@]}"
  else
    "${cmd[@]}"
  fi
}

case "${1:-start}" in
  build) build ;;
  start)
    [ -d target/eclipse/plugins ] || build
    run start "${2:-$ROOT/target/workspace}" ;;
  test)
    build
    rm -rf target/test-workspace
    # The workbench writes to a file, in a process group of its own, and is killed once the runner
    # has printed its result: a JVM that hangs on its way out, or a process that it started, would
    # otherwise hold the run open.
    log=$ROOT/target/test.log
    set -m
    run test "$ROOT/target/test-workspace" -Dflux.tests=run > "$log" 2>&1 &
    pid=$!
    set +m
    tail -f -n +1 --pid=$pid "$log" &
    tail=$!
    until ! kill -0 $pid 2>/dev/null || grep -qE '^([0-9]+ passed, [0-9]+ failed|Tests timed out)$' "$log"; do
      sleep 1
    done
    for _ in 1 2 3 4 5 6 7 8 9 10; do kill -0 $pid 2>/dev/null && sleep 1; done
    kill -9 -- -$pid 2>/dev/null || true
    wait $pid $tail || true
    grep -qE '^[1-9][0-9]* passed, 0 failed$' "$log" ;;
  *) echo "usage: $0 build|start [workspace]|test" >&2; exit 2 ;;
esac
