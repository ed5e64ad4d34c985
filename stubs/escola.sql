-- Substituto do MySQL da escola: as tabelas que o BravatixSync lê e grava
DROP TABLE IF EXISTS portaria, alunos, masacess;
CREATE TABLE portaria (id INT AUTO_INCREMENT PRIMARY KEY, data DATETIME, mascara VARCHAR(20), matricula INT,
    afinidade INT, nome VARCHAR(100), id_inner INT, tipo_acesso VARCHAR(5));
CREATE TABLE alunos (matricula INT PRIMARY KEY, nome VARCHAR(100), pai_nome VARCHAR(100), mae_nome VARCHAR(100),
    rsp_nome VARCHAR(100));
CREATE TABLE masacess (mascara VARCHAR(20) PRIMARY KEY, tipo CHAR(1), matricula INT);
INSERT INTO alunos VALUES (5001, 'Jose D''Avila', 'Carlos D''Avila', 'Ana D''Avila', 'Rita Souza');
INSERT INTO masacess VALUES ('1001', 'A', 5001), ('2001', 'M', 5001);
