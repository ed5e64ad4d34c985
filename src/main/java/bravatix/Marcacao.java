/*
 * Applies line files of '},{'-separated records to the SQL Server database obtained from
 * ConexaoSQLServer. salvarMarcacao inserts or updates rows of the pessoas table, deletarMarcacao
 * removes matching rows, and exportarTextoComando runs one query per line and writes its rows to a
 * text file. The first two methods check each parsed line against the table with one reused
 * prepared lookup. Every method keeps an erro flag, set only by database or export failures, and
 * deletes the input file at the end only when erro is still false. So a database error keeps the
 * file for another run, while malformed lines alone never block deletion. The private fields are
 * scratch values shared by all three methods and overwritten line by line.
 */
package bravatix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;
import java.util.StringJoiner;
import java.util.regex.Pattern;

public class Marcacao {
    
    /**
     * Values of the line being processed; they survive a failed parse, so an error message can
     * show values left from an earlier line.
     */
    private int Codigo;
    private int CodigoPessoa;
    private String Inners;
    private String Origem;
    private String Complemento;
    private String Cartao;
    private String DataHora;
    private String Original;
    private String CodigoLocal;
    /**
     * The current line's SQL text and output path, used only by exportarTextoComando.
     */
    private String query;
    private String sArquivoDestino;
    
    /**
     * Upserts one row per line, keyed on CodigoPessoa, Inners and Origem: an existing match is
     * overwritten with all nine fields, otherwise a new row is inserted. The totals print at the
     * end even when the file could not be opened, in which case both are 0.
     */
    public void salvarMarcacao(String FILENAME) throws IOException {
        int atualizados = 0;
        int inclusos = 0;
        boolean erro = false; //com erro no banco o arquivo é mantido para ser processado de novo
        
        // The file is decoded as ISO-8859-1; an IOException while opening or reading is only
        // printed and leaves erro false.
        try (Scanner scanner = new Scanner(new FileInputStream(FILENAME), "ISO-8859-1")) {
            try (Connection con = ConexaoSQLServer.getConnection()) {
                String cmd = "select CodigoPessoa from pessoas where CodigoPessoa = ? AND Inners = ? AND Origem = ?";
                PreparedStatement stm = con.prepareStatement(cmd); //prepara a consulta reaproveitada em cada linha
                while (scanner.hasNextLine()) {
                    String linha = scanner.nextLine();
                    try { //TRY-CATCH: VERIFICA SE PROBLEMAS COM VALORES NAS COLUNAS (ArrayIndexOutOfBoundsException) OU FALTA DE VALORES (NumberFormatException)
                        // A line needs at least nine fields, the first two integers, and extra
                        // fields are ignored. E.g. '5},{12},{X},{Y' splits into four fields, so
                        // campos[4] throws and the line is logged and skipped. Because of -1, a
                        // line ending in '},{' keeps its empty last field.
                        String[] campos = linha.split(Pattern.quote("},{"), -1); //separa os campos por },{
                        Codigo = Integer.parseInt(campos[0]);
                        CodigoPessoa = Integer.parseInt(campos[1]);
                        Inners = campos[2];
                        Origem = campos[3]; //hora inicial
                        Complemento = campos[4];
                        Cartao = campos[5];
                        DataHora = campos[6];
                        Original = campos[7];
                        CodigoLocal = campos[8];
                        
                    } catch (ArrayIndexOutOfBoundsException | NumberFormatException exception) {
                        System.out.println(exception + " Professor:" + CodigoPessoa + " Data Aula:" + Inners + " Hora Inicial:" + Origem);
                        continue;
                    }
                    
                    stm.setInt(1, CodigoPessoa);
                    stm.setString(2, Inners);
                    stm.setString(3, Origem);
                    ResultSet res = stm.executeQuery();//comando executado e armazenado em res
                    if (res.next() == true) { //se mostrar alguma coluna do res...
                        // The key columns appear in both SET and WHERE, so parameters 10-12 repeat
                        // the values of 2-4 to find the row being replaced.
                        String queryUpdate = "update pessoas set Codigo=?, CodigoPessoa=?, Inners=?, Origem=?, Complemento=?, Cartao=?, DataHora=?, Original=?, CodigoLocal=? where CodigoPessoa = ? AND Inners = ? AND Origem = ?";
                        try (PreparedStatement pstmt = con.prepareStatement(queryUpdate)) {//executa atualização
                            pstmt.setInt(1, Codigo);
                            pstmt.setInt(2, CodigoPessoa);
                            pstmt.setString(3, Inners);
                            pstmt.setString(4, Origem);
                            pstmt.setString(5, Complemento);
                            pstmt.setString(6, Cartao);
                            pstmt.setString(7, DataHora);
                            pstmt.setString(8, Original);
                            pstmt.setString(9, CodigoLocal);
                            pstmt.setInt(10, CodigoPessoa);
                            pstmt.setString(11, Inners);
                            pstmt.setString(12, Origem);
                            pstmt.executeUpdate();
                            atualizados = atualizados + 1;
                            System.out.print("Marcacao(s) atualizado(s):" + atualizados + "\r");
                            pstmt.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                            erro = true;
                        }
                    } else {
                        res.close(); //fecha o resultado da consulta
                        String queryInsert = "insert into pessoas (Codigo,CodigoPessoa,Inners,Origem,Complemento,Cartao,DataHora,Original,CodigoLocal) values (?,?,?,?,?,?,?,?,?)";
                        try (PreparedStatement pstmt = con.prepareStatement(queryInsert)) {//executa inserção
                            pstmt.setInt(1, Codigo);
                            pstmt.setInt(2, CodigoPessoa);
                            pstmt.setString(3, Inners);
                            pstmt.setString(4, Origem);
                            pstmt.setString(5, Complemento);
                            pstmt.setString(6, Cartao);
                            pstmt.setString(7, DataHora);
                            pstmt.setString(8, Original);
                            pstmt.setString(9, CodigoLocal);
                            pstmt.execute();
                            inclusos = inclusos + 1;
                            System.out.print("Marcacao(s) cadastrado(s):" + inclusos + "\r");
                            pstmt.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                            erro = true;
                        }
                    }
                }
                con.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
                erro = true;
            }
        } catch (IOException ex) {
            System.out.println(ex);
        }
        // The file is removed only when there was no database error and the delete succeeds; lines
        // skipped by the parse are not kept anywhere.
        File fileTxt = new File(FILENAME);
        if (!erro && fileTxt.delete()) {
            System.out.println(fileTxt.getName() + " foi deletado!");
        }
        System.out.println(inclusos + " Registro(s) cadastrado(s)");
        System.out.println(atualizados + " Registro(s) atualizado(s)");
    }
    
    /**
     * Removes the row matching each line's CodigoPessoa, Inners and Origem, passing over lines
     * with no match. Unlike salvarMarcacao, an IOException on opening leaves the method, so the
     * delete at the end is not attempted.
     */
    public void deletarMarcacao(String FILENAME) throws IOException {
        int atualizados = 0;
        boolean erro = false; //com erro no banco o arquivo é mantido para ser processado de novo
        
        try (Scanner scanner = new Scanner(new FileInputStream(FILENAME), "ISO-8859-1")) {
            try (Connection con = ConexaoSQLServer.getConnection()) {
                String cmd = "select CodigoPessoa from pessoas where CodigoPessoa = ? AND Inners = ? AND Origem = ?";
                PreparedStatement stm = con.prepareStatement(cmd); //prepara a consulta reaproveitada em cada linha
                while (scanner.hasNextLine()) {
                    String linha = scanner.nextLine();
                    try { //TRY-CATCH: VERIFICA SE PROBLEMAS COM VALORES NAS COLUNAS (ArrayIndexOutOfBoundsException) OU FALTA DE VALORES (NumberFormatException)
                        // Only four fields are read, and the first two must be integers; Codigo is
                        // parsed, so a non-numeric first field rejects the line even though the
                        // delete does not use it.
                        String[] campos = linha.split(Pattern.quote("},{"), -1); //separa os campos por },{
                        Codigo = Integer.parseInt(campos[0]);
                        CodigoPessoa = Integer.parseInt(campos[1]);
                        Inners = campos[2];
                        Origem = campos[3]; //hora inicial
                    } catch (ArrayIndexOutOfBoundsException | NumberFormatException exception) {
                        System.out.println(exception + " Linha:" + linha);
                        continue;
                    }
                    stm.setInt(1, CodigoPessoa);
                    stm.setString(2, Inners);
                    stm.setString(3, Origem);
                    ResultSet res = stm.executeQuery();//consulta
                    // The delete runs only after the lookup found a row, so atualizados counts
                    // matching lines; a delete failure sets erro to keep the file.
                    if (res.next() == true) { //se mostrar alguma coluna do res...
                        String queryDelete = "delete from pessoas where CodigoPessoa = ? AND Inners = ? AND Origem = ?";
                        try (PreparedStatement pstmt = con.prepareStatement(queryDelete)) {//deleta
                            pstmt.setInt(1, CodigoPessoa);
                            pstmt.setString(2, Inners);
                            pstmt.setString(3, Origem);
                            pstmt.execute();
                            atualizados = atualizados + 1;
                            System.out.println("\r Professor:" + CodigoPessoa + " Data Aula:" + Inners + " Hora Inicial:" + Origem + " excluída");
                            pstmt.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                            erro = true;
                        }
                    }
                }
                con.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
                erro = true;
            }
        }
        File fileTxt = new File(FILENAME);
        if (!erro && fileTxt.delete()) {
            System.out.println(fileTxt.getName() + " foi deletado!");
        }
    }
    
    /**
     * Each line is 'query},{output path', and the query's rows replace that file's content, one
     * line per row. A line without the separator throws at campos[1] before the output file is
     * touched and is skipped without setting erro; an SQL or write failure sets erro, but later
     * lines still run.
     */
    public void exportarTextoComando(String FILENAME) throws IOException { //exporta comando de texto em TXT
        boolean erro = false; //com erro no banco o arquivo é mantido para ser processado de novo
        try (Scanner scanner = new Scanner(new FileInputStream(FILENAME), "ISO-8859-1")) {
            try (Connection con = ConexaoSQLServer.getConnection()) {
                // One plain Statement serves every line; running it again closes the ResultSet
                // from the previous line, as JDBC defines for a re-executed Statement.
                Statement stm = con.createStatement(); //cria o statement
                
                while (scanner.hasNextLine()) {
                    String linha = scanner.nextLine(); //linha do arquivo, com os campos separados por },{
                    try { //TRY-CATCH: VERIFICA SE PROBLEMAS COM VALORES NAS COLUNAS (ArrayIndexOutOfBoundsException)
                        String[] campos = linha.split(Pattern.quote("},{"), -1); //separa os campos por },{
                        query = campos[0];
                        sArquivoDestino = campos[1];
                        
                        File fArqEx = new File(sArquivoDestino);
                        if (fArqEx.exists()) {
                            // The old file is removed first, and FileWriter creates the new one
                            // before the query runs, so a failing query leaves an empty file at
                            // that path.
                            fArqEx.delete();
                        }
                        
                        try (FileWriter fwArq = new FileWriter(fArqEx)) {
                            ResultSet res = stm.executeQuery(query);//comando executado e armazenado em res
                            
                            ResultSetMetaData metaData = res.getMetaData();
                            int numeroDeColunas = metaData.getColumnCount();
                            while (res.next()) {//verifica se possui próximo nem que for o primeiro                   
                                // Every value is followed by ';', the last one included, and SQL
                                // NULL becomes the text null; e.g. columns 7, NULL and 'ab' give
                                // '7;null;ab;', echoed to the console and written with CRLF.
                                StringJoiner joiner = new StringJoiner(";", "", ";");
                                for (int coluna = 1; coluna <= numeroDeColunas; coluna++) {
                                    joiner.add("" + res.getObject(coluna));
                                }
                                System.out.println(joiner.toString());
                                fwArq.write(joiner.toString() + "\r\n");
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException exception) {
                        System.out.println(exception);
                    } catch (SQLException | IOException e) {
                        e.printStackTrace();
                        erro = true;
                    }
                }
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
                erro = true;
            }
        } catch (IOException ex) {
            System.out.println(ex);
        }
        // The command file is deleted, and the success message printed, only when no line hit an
        // SQL or write error.
        File fileTxt = new File(FILENAME);
        if (!erro && fileTxt.delete()) {
            System.out.println(fileTxt.getName() + " foi deletado!");
        }
        if (!erro) {
            System.out.println("Registro(s) Executado(s)");
        }
    }
}
