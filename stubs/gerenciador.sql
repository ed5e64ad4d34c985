-- Substituto do SQL Server do Gerenciador Topdata (H2 em modo MSSQLServer): as tabelas que Cartao, Marcacao e Pessoas usam
CREATE TABLE IF NOT EXISTS cartao (Codigo INT, NumeroCartao INT, NumeroLeitura VARCHAR(50));
-- pessoas tem as colunas de Pessoas e as de Marcacao, que também grava nesta tabela
CREATE TABLE IF NOT EXISTS pessoas (Codigo INT, CodigoEmpresa INT, Cartao VARCHAR(50), Nome VARCHAR(100), Cpf VARCHAR(20),
    Rg VARCHAR(20), Telefone VARCHAR(30), DataInicio VARCHAR(30), DataFim VARCHAR(30), NomeDisplay VARCHAR(100),
    Observacoes VARCHAR(255), foto VARCHAR(255), ControlaValidade INT, CodigoPerfilAcesso INT,
    CodigoPessoa INT, Inners VARCHAR(50), Origem VARCHAR(50), Complemento VARCHAR(100), DataHora VARCHAR(30),
    Original VARCHAR(255), CodigoLocal VARCHAR(50));
