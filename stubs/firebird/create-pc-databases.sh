#!/usr/bin/env bash
# Stand-in for the PC accounting program's databases. The PC program is a host that is not here;
# its database server is Debian's Firebird 3, set up by .ci/run. This script (re)creates, empty,
# on that server, only what the app's sync SQL reads and writes (shared/sync.md C):
#   AlgoAc.IB      master: Company, UserInfo, Privilege, Granting, ExtraPrivilege, Dual (master.sql)
#   AlgoAc<N>.IB   one company's books, for each N given (default 1) (company.sql + change log)
# with the functions StringToUnicode, UnicodeToString, ServerDateTime, GetServerName
# (functions.sql), 2048 page buffers in each header, and the aliases in databases.conf that map
# the names the app builds, <drive>:<path>/AlgoAc<id>.IB, to the files, for the settings
# SYNC_DATA_DRIVER = D and SYNC_DATA_PATH = \Data. Rows (companies, users, grants, books) are
# put in by the tests. Usage: create-pc-databases.sh [N ...]   (as root, server running)
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
dir=/var/lib/firebird/3.0/data/algoacc
conf=/etc/firebird/3.0/databases.conf
pw=DB_PASSWORD_PLACEHOLDER   # the sysdba password the app logs in with

install -d -o firebird -g firebird "$dir"
create() { # file, then the SQL files for it
  local file=$1; shift
  rm -f "$dir/$file"
  grep -q "^D:/Data/$file " "$conf" || echo "D:/Data/$file = $dir/$file" >> "$conf"
  { echo "create database '127.0.0.1:$dir/$file' user 'SYSDBA' password '$pw' default character set NONE;"
    sed "s/@SERVER_NAME@/$(uname -n)/" "$here/functions.sql"
    cat "$@"; } | isql-fb -q -bail
  gfix -buffers 2048 -user SYSDBA -password "$pw" "127.0.0.1:$dir/$file"
}

create AlgoAc.IB "$here/master.sql"
for n in ${*:-1}; do
  # the PC's change log: one row per insert (0), update (1) and delete (2) of each synced table,
  # keyed by the row's id (Currency: its SyncID)
  triggers=$(for t in Acc_Categ Account Currency:SyncID Store Price_Type Prod_Unit Prod_Categ Tax \
      Product Product_Price Product_In_Store Bill Daily Complex_Entry Bill_Type Bill_Type_Entry Detail; do
    name=${t%%:*}; key=${t#*:}; [ "$key" = "$t" ] && key=${name}_ID
    echo "create trigger ${name}_Log for $name after insert or update or delete as begin
      insert into DataChangeLog (OnTable, RecordID, Operation, OperationTime) values ('$name',
        iif(deleting, old.$key, new.$key), iif(inserting, 0, iif(updating, 1, 2)), current_timestamp); end^"
  done)
  create "AlgoAc$n.IB" "$here/company.sql" <(printf 'set term ^ ;\n%s\nset term ; ^\ncommit;\n' "$triggers")
done
