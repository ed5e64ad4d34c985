#!/bin/bash
# Substituto do MySQL da escola: instala (se falta) e inicia o MariaDB do Debian, cria o banco e
# o usuário de topdata.properties e carrega escola.sql (apaga e recria portaria, alunos e masacess).
set -e
dir=$(cd "$(dirname "$0")" && pwd)
prop() { sed -n "s/^$1=//p" "$dir/topdata.properties" | tr -d '\r'; }
if ! command -v mariadbd >/dev/null; then
    apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mysqladmin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mysqld_safe >/dev/null 2>&1 &)
    for i in $(seq 60); do mysqladmin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -e "CREATE DATABASE IF NOT EXISTS $(prop db);
CREATE USER IF NOT EXISTS '$(prop user)'@'%' IDENTIFIED BY '$(prop key)';
GRANT ALL ON $(prop db).* TO '$(prop user)'@'%';"
mysql "$(prop db)" < "$dir/escola.sql"
