#!/usr/bin/env bash
# Starts and stops the outside services of a run, all on this machine:
#   mysql        MariaDB (Debian's mariadb-server); database, user and port from application.properties,
#                schema from src/main/resources/schema.sql
#   redis        Redis master and a Sentinel (Debian's redis-server), configs in stubs/redis
#   hbase        stand-alone HBase server and its tables (stubs/hbase)
#   storm        Storm 1.2.4 dev ZooKeeper and nimbus (stubs/storm)
#   push, maintenance, t809, address
#                stand-ins for the platform's servers (stubs/platform/PlatformStandIn.java)
# Usage:
#   stubs/services.sh start [name...]     start the named services (default: all)
#   stubs/services.sh stop [name...]      stop them (default: all)
#   stubs/services.sh status
#   stubs/services.sh send 'fence 1'      hand a line to the running maintenance stand-in
#   stubs/services.sh run MODE [args]     run a stand-in in the foreground, e.g.
#                                         run device examples/messages.json --now
#   stubs/services.sh storm-list          list the topologies nimbus runs
#   stubs/services.sh hbase-tables        create the missing HBase tables and list all
#   stubs/services.sh hbase-scan TABLE [VEHICLE_ID]  print a table's rows (no hbase shell)
# Run-time data, pid files and logs go to work/ at the repository root (git-ignored).
set -euo pipefail

ROOT=$(cd "$(dirname "$0")/.." && pwd)
STUBS=$ROOT/stubs
WORK=$ROOT/work
PROPS=$ROOT/src/main/resources/application.properties
# Classes of the main project; the storm daemons need its StaticHostProvider ahead of storm-core.
MAIN_CLASSES=${MAIN_CLASSES:-$ROOT/target/classes}
ALL="mysql redis hbase storm push maintenance t809 address"

log() { echo "[services] $*"; }
die() { echo "[services] $*" >&2; exit 1; }
prop() { sed -n "s/^$1=//p" "$PROPS" | tail -n 1; }
# port of an address such as tcp://127.0.0.1:7002 or http://127.0.0.1:7005/x
port_of() { local p=${1##*:}; echo "${p%%/*}"; }
conf_value() { sed -n "s/^$2[: ]*\([0-9][0-9]*\).*/\1/p" "$1" | head -n 1; }

APT_UPDATED=
need() { # COMMAND PACKAGE...: install the packages unless the command exists
    command -v "$1" > /dev/null 2>&1 && return 0
    if [ -z "$APT_UPDATED" ]; then
        apt-get update -qq
        APT_UPDATED=1
    fi
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${@:2}" > /dev/null
}

port_open() { (exec 3<> "/dev/tcp/127.0.0.1/$1") 2> /dev/null; }
wait_port() { # PORT SECONDS NAME
    for _ in $(seq "$2"); do
        port_open "$1" && return 0
        running "$3" || die "$3 exited, see $WORK/logs/$3.log"
        sleep 1
    done
    die "$3 did not open port $1 within $2 s, see $WORK/logs/$3.log"
}
running() { [ -f "$WORK/pids/$1.pid" ] && kill -0 "$(cat "$WORK/pids/$1.pid")" 2> /dev/null; }
free_port() { # PORT NAME
    ! port_open "$1" || die "port $1 needed by $2 is already in use"
}
launch() { # NAME DIR STDIN COMMAND...: run in the background with a pid file and a log
    local name=$1 dir=$2 input=$3
    shift 3
    (cd "$dir" && exec nohup "$@" > "$WORK/logs/$name.log" 2>&1 0<> "$input") &
    echo $! > "$WORK/pids/$name.pid"
}
stop_pid() { # NAME: SIGTERM, then SIGKILL after 30 s
    local file=$WORK/pids/$1.pid pid
    [ -f "$file" ] || return 0
    pid=$(cat "$file")
    if kill -0 "$pid" 2> /dev/null; then
        kill "$pid"
        for _ in $(seq 30); do
            kill -0 "$pid" 2> /dev/null || break
            sleep 1
        done
        kill -0 "$pid" 2> /dev/null && kill -9 "$pid"
        log "stopped $1"
    fi
    rm -f "$file"
}
build() { # MODULE: compile stubs/MODULE and write its Maven classpath (when anything changed)
    local dir=$STUBS/$1 cp=$WORK/classpath/$1.txt
    mkdir -p "$WORK/classpath"
    if [ ! -s "$cp" ] || [ -n "$(find "$dir/pom.xml" "$dir/src" -newer "$cp" 2> /dev/null | head -n 1)" ]; then
        log "building stubs/$1"
        mvn -q -B -f "$dir/pom.xml" compile dependency:build-classpath -Dmdep.outputFile="$cp" > "$WORK/logs/build-$1.log" 2>&1 \
            || die "build of stubs/$1 failed, see $WORK/logs/build-$1.log"
    fi
}
classpath() { echo "$STUBS/$1/target/classes:$(cat "$WORK/classpath/$1.txt")"; }

# ---------------------------------------------------------------- MariaDB
MYSQL_DIR=$WORK/mysql
MYSQL_SOCK=$MYSQL_DIR/mysqld.sock
mysql_client() { mariadb --no-defaults --socket="$MYSQL_SOCK" -u "$(id -un)" "$@"; }

start_mysql() {
    need mariadbd mariadb-server mariadb-client
    local url hostport port db user pass
    url=$(prop mysql.url)
    hostport=${url#jdbc:mysql://}
    hostport=${hostport%%/*}
    port=${hostport##*:}
    db=${url#jdbc:mysql://*/}
    db=${db%%\?*}
    user=$(prop mysql.username)
    pass=$(prop mysql.password)
    free_port "$port" mysql
    mkdir -p "$MYSQL_DIR"
    if [ ! -d "$MYSQL_DIR/data/mysql" ]; then
        mariadb-install-db --no-defaults --datadir="$MYSQL_DIR/data" --user="$(id -un)" --skip-test-db \
            > "$WORK/logs/mysql-install.log" 2>&1 || die "mariadb-install-db failed, see $WORK/logs/mysql-install.log"
    fi
    launch mysql "$MYSQL_DIR" /dev/null mariadbd --no-defaults --datadir="$MYSQL_DIR/data" --socket="$MYSQL_SOCK" \
        --pid-file="$MYSQL_DIR/mariadbd.pid" --bind-address=127.0.0.1 --port="$port" --user="$(id -un)" \
        --character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci
    for _ in $(seq 60); do
        mariadb-admin --no-defaults --socket="$MYSQL_SOCK" -u "$(id -un)" ping > /dev/null 2>&1 && break
        running mysql || die "mariadbd exited, see $WORK/logs/mysql.log"
        sleep 1
    done
    if [ -z "$(mysql_client -N -e "SHOW DATABASES LIKE '$db'")" ]; then
        mysql_client -e "CREATE DATABASE \`$db\` CHARACTER SET utf8mb4"
        mysql_client "$db" < "$ROOT/src/main/resources/schema.sql"
        log "created database $db and loaded schema.sql"
    fi
    mysql_client -e "CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$pass';
        CREATE USER IF NOT EXISTS '$user'@'127.0.0.1' IDENTIFIED BY '$pass';
        GRANT ALL ON \`$db\`.* TO '$user'@'localhost';
        GRANT ALL ON \`$db\`.* TO '$user'@'127.0.0.1';"
    log "mysql on 127.0.0.1:$port, database $db, user $user"
}
stop_mysql() { stop_pid mysql; }

# ---------------------------------------------------------------- Redis + Sentinel
start_redis() {
    need redis-server redis-server
    local port sport master
    port=$(conf_value "$STUBS/redis/redis.conf" port)
    sport=$(conf_value "$STUBS/redis/sentinel.conf" port)
    master=$(prop redis.master)
    free_port "$port" redis
    free_port "$sport" redis-sentinel
    mkdir -p "$WORK/redis"
    redis-server "$STUBS/redis/redis.conf" --dir "$WORK/redis" --pidfile "$WORK/pids/redis.pid" \
        --logfile "$WORK/logs/redis.log"
    # a Sentinel rewrites its config file, so it runs on a copy
    cp "$STUBS/redis/sentinel.conf" "$WORK/redis/sentinel.conf"
    redis-server "$WORK/redis/sentinel.conf" --sentinel --dir "$WORK/redis" \
        --pidfile "$WORK/pids/redis-sentinel.pid" --logfile "$WORK/logs/redis-sentinel.log"
    for _ in $(seq 30); do
        if [ "$(redis-cli -p "$port" ping 2> /dev/null)" = PONG ] \
            && [ -n "$(redis-cli -p "$sport" sentinel get-master-addr-by-name "$master" 2> /dev/null)" ]; then
            log "redis on 127.0.0.1:$port, sentinel on 127.0.0.1:$sport watching $master"
            return 0
        fi
        sleep 1
    done
    die "redis or its sentinel did not answer, see $WORK/logs/redis*.log"
}
stop_redis() {
    stop_pid redis-sentinel
    stop_pid redis
}

# ---------------------------------------------------------------- HBase
HBASE_JAVA_OPTS=(--add-opens java.base/java.nio=ALL-UNNAMED --add-opens java.base/sun.nio.ch=ALL-UNNAMED
    --add-opens java.base/java.lang=ALL-UNNAMED --add-exports java.base/jdk.internal.misc=ALL-UNNAMED
    -Dorg.apache.hbase.thirdparty.io.netty.tryReflectionSetAccessible=true
    -Dhbase.work.dir="$WORK/hbase" -Dlog4j.configurationFile="$STUBS/hbase/log4j2.xml")

hbase_tables() {
    build hbase
    java "${HBASE_JAVA_OPTS[@]}" -Dlog.level=WARN -Dlog.target=SYSTEM_ERR -cp "$STUBS/hbase:$(classpath hbase)" CreateTables 2>> "$WORK/logs/hbase-tables.log"
}
hbase_scan() {
    build hbase
    java "${HBASE_JAVA_OPTS[@]}" -Dlog.level=WARN -Dlog.target=SYSTEM_ERR -cp "$STUBS/hbase:$(classpath hbase)" ScanTable "$@" 2>> "$WORK/logs/hbase-tables.log"
}
start_hbase() {
    local zk
    zk=$(sed -n 's/.*hbase.zookeeper.property.clientPort<\/name><value>\([0-9]*\).*/\1/p' "$STUBS/hbase/hbase-site.xml")
    free_port "$zk" hbase
    build hbase
    mkdir -p "$WORK/hbase"
    launch hbase "$WORK/hbase" /dev/null java "${HBASE_JAVA_OPTS[@]}" -cp "$STUBS/hbase:$(classpath hbase)" \
        org.apache.hadoop.hbase.master.HMaster start
    for _ in $(seq 120); do
        grep -q "Master has completed initialization" "$WORK/logs/hbase.log" && break
        running hbase || die "hbase exited, see $WORK/logs/hbase.log"
        sleep 1
    done
    grep -q "Master has completed initialization" "$WORK/logs/hbase.log" \
        || die "hbase did not come up within 120 s, see $WORK/logs/hbase.log"
    hbase_tables > /dev/null || die "creating the HBase tables failed, see $WORK/logs/hbase-tables.log"
    log "hbase up, ZooKeeper on 127.0.0.1:$zk, tables created"
}
stop_hbase() { stop_pid hbase; }

# ---------------------------------------------------------------- Storm
STORM_JAVA_OPTS=(-Dstorm.home="$WORK/storm" -Dstorm.conf.file="$STUBS/storm/storm.yaml"
    -Dlog4j.configurationFile="$STUBS/storm/log4j2.xml")

build_storm() {
    if [ ! -f "$MAIN_CLASSES/org/apache/storm/shade/org/apache/zookeeper/client/StaticHostProvider.class" ]; then
        log "compiling the project for its StaticHostProvider"
        mvn -q -B -f "$ROOT/pom.xml" compile > "$WORK/logs/build-main.log" 2>&1 \
            || die "compile failed, see $WORK/logs/build-main.log"
    fi
    build storm
}
storm_classpath() { echo "$MAIN_CLASSES:$(cat "$WORK/classpath/storm.txt")"; }
start_storm() {
    local zk nimbus cp
    zk=$(conf_value "$STUBS/storm/storm.yaml" storm.zookeeper.port)
    nimbus=$(conf_value "$STUBS/storm/storm.yaml" nimbus.thrift.port)
    free_port "$zk" storm-zookeeper
    free_port "$nimbus" storm-nimbus
    build_storm
    cp=$(storm_classpath)
    mkdir -p "$WORK/storm"
    launch storm-zookeeper "$WORK/storm" /dev/null java "${STORM_JAVA_OPTS[@]}" -cp "$cp" org.apache.storm.command.dev_zookeeper
    wait_port "$zk" 60 storm-zookeeper
    launch storm-nimbus "$WORK/storm" /dev/null java "${STORM_JAVA_OPTS[@]}" -cp "$cp" org.apache.storm.daemon.nimbus
    wait_port "$nimbus" 90 storm-nimbus
    log "storm dev ZooKeeper on port $zk, nimbus on port $nimbus"
}
stop_storm() {
    stop_pid storm-nimbus
    stop_pid storm-zookeeper
}
storm_list() {
    local cp
    build_storm
    cp=$(storm_classpath)
    (cd "$WORK/storm" && java "${STORM_JAVA_OPTS[@]}" -Dlog.level=WARN -cp "$cp" org.apache.storm.command.list)
}

# ---------------------------------------------------------------- platform stand-ins
standin_port() {
    case $1 in
        push) port_of "$(prop zmqConfig.connect)" ;;
        maintenance) port_of "$(prop zmqConfig.maintenance)" ;;
        t809) port_of "$(prop zmqConfig.t809Connect)" ;;
        address) port_of "$(prop address.service.url)" ;;
    esac
}
start_standin() { # MODE
    local port input=/dev/null args=()
    port=$(standin_port "$1")
    free_port "$port" "$1"
    build platform
    mkdir -p "$WORK/platform"
    if [ "$1" = maintenance ]; then
        # lines written to this FIFO (see: services.sh send) reach the stand-in's stdin
        input=$WORK/platform/maintenance.in
        [ -p "$input" ] || mkfifo "$input"
    fi
    [ "$1" = address ] && args=("$STUBS/platform/address-data.txt")
    launch "$1" "$ROOT" "$input" java -Dsettings="$PROPS" -cp "$(classpath platform)" PlatformStandIn "$1" "${args[@]}"
    wait_port "$port" 30 "$1"
    log "$1 stand-in on port $port"
}

# ---------------------------------------------------------------- commands
mkdir -p "$WORK/logs" "$WORK/pids"
command=${1:-}
[ $# -gt 0 ] && shift
case $command in
    start)
        for name in ${*:-$ALL}; do
            if running "$name" || { [ "$name" = storm ] && running storm-nimbus; }; then
                log "$name is already running"
                continue
            fi
            case $name in
                mysql | redis | hbase | storm) "start_$name" ;;
                push | maintenance | t809 | address) start_standin "$name" ;;
                *) die "unknown service $name (known: $ALL)" ;;
            esac
        done
        ;;
    stop)
        for name in $(echo "${*:-$ALL}" | tr ' ' '\n' | tac); do
            case $name in
                mysql | redis | hbase | storm) "stop_$name" ;;
                push | maintenance | t809 | address) stop_pid "$name" ;;
                *) die "unknown service $name (known: $ALL)" ;;
            esac
        done
        ;;
    status)
        for name in mysql redis redis-sentinel hbase storm-zookeeper storm-nimbus push maintenance t809 address; do
            if running "$name"; then echo "$name: running (pid $(cat "$WORK/pids/$name.pid"))"; else echo "$name: stopped"; fi
        done
        ;;
    send)
        running maintenance || die "the maintenance stand-in is not running"
        printf '%s\n' "$@" > "$WORK/platform/maintenance.in"
        ;;
    run)
        build platform
        exec java -Dsettings="$PROPS" -cp "$(classpath platform)" PlatformStandIn "$@"
        ;;
    storm-list) storm_list ;;
    hbase-tables) hbase_tables ;;
    hbase-scan) hbase_scan "$@" ;;
    *)
        sed -n '2,/^set -euo/p' "$0" | sed '$d; s/^# \{0,1\}//'
        exit 2
        ;;
esac
