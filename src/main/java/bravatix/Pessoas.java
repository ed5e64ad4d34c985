/*
 * Loads people records from '},{'-separated line files into the pessoas table of the SQL Server
 * database obtained from ConexaoSQLServer, or deletes them. salvarPessoas looks each line up by
 * CodigoEmpresa, Cartao and Nome with one reused prepared query, then updates the match or inserts
 * a new row. deletarPessoas uses the same lookup and deletes the matches. Both methods set erro
 * only on database failures and delete the input file at the end only when erro is still false, so
 * malformed lines are dropped while a database error keeps the file for another run. The private
 * fields hold the current line's values, are shared by both methods, and are overwritten line by
 * line.
 */
package bravatix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Scanner;
import java.util.regex.Pattern;

public class Pessoas {
    
    /**
     * Fields 0-15 of a line, in order; they keep the last parsed values, so the message for a bad
     * line can show values from a previous one.
     */
    private int Codigo;
    private int CodigoEmpresa;
    private String Cartao;
    private String Nome;
    private String Cpf;
    private String Rg;
    private String Telefone;
    private String DataInicio;
    private String DataFim;
    private String NomeDisplay;
    private String Observacoes;
    private String foto;
    private int ControlaValidade;
    private int CodigoPerfilAcesso;
    private int DigitaisPessoasGerenciador;
    private int Atualizado;
    
    /**
     * Upserts one row per line. A line must split into at least 16 fields with positions 0, 1, 12,
     * 13, 14 and 15 parsing as int; otherwise it is logged and skipped without setting erro. The
     * totals print at the end even if the file could not be opened.
     */
    public void salvarPessoas(String FILENAME) throws IOException {
        int atualizados = 0;
        int inclusos = 0;
        boolean erro = false; //com erro no banco o arquivo é mantido para ser processado de novo
        
        try (Scanner scanner = new Scanner(new FileInputStream(FILENAME), "ISO-8859-1")) {
            try (Connection con = ConexaoSQLServer.getConnection()) {
                String cmd = "select CodigoEmpresa from pessoas where CodigoEmpresa = ? AND Cartao = ? AND Nome = ?";
                PreparedStatement stm = con.prepareStatement(cmd); //prepara a consulta reaproveitada em cada linha
                while (scanner.hasNextLine()) {
                    String linha = scanner.nextLine();
                    try { //TRY-CATCH: VERIFICA SE PROBLEMAS COM VALORES NAS COLUNAS (ArrayIndexOutOfBoundsException) OU FALTA DE VALORES (NumberFormatException)
                        // With limit -1, trailing empty fields survive, so a line ending in '},{'
                        // counts its empty last field. E.g. a line of exactly 15 fields assigns
                        // fields 0-14, fails at campos[15] and is skipped.
                        String[] campos = linha.split(Pattern.quote("},{"), -1); //separa os campos por },{
                        Codigo = Integer.parseInt(campos[0]);
                        CodigoEmpresa = Integer.parseInt(campos[1]);
                        Cartao = campos[2];
                        Nome = campos[3];
                        Cpf = campos[4];
                        Rg = campos[5];
                        Telefone = campos[6];
                        DataInicio = campos[7];
                        DataFim = campos[8];
                        NomeDisplay = campos[9];
                        Observacoes = campos[10];
                        foto = campos[11];
                        ControlaValidade = Integer.parseInt(campos[12]);
                        CodigoPerfilAcesso = Integer.parseInt(campos[13]);
                        DigitaisPessoasGerenciador = Integer.parseInt(campos[14]);
                        Atualizado = Integer.parseInt(campos[15]);
                        
                    } catch (ArrayIndexOutOfBoundsException | NumberFormatException exception) {
                        System.out.println(exception + " Professor:" + CodigoEmpresa + " Data Aula:" + Cartao + " Hora Inicial:" + Nome);
                        continue;
                    }
                    
                    stm.setInt(1, CodigoEmpresa);
                    stm.setString(2, Cartao);
                    stm.setString(3, Nome);
                    ResultSet res = stm.executeQuery();//comando executado e armazenado em res
                    // A match means the key already exists, so 14 columns are rewritten, and
                    // parameters 15-17 repeat the key to select the row.
                    if (res.next() == true) { //se mostrar alguma coluna do res...
                        String queryUpdate = "update pessoas set Codigo=?, CodigoEmpresa=?, Cartao=?, Nome=?, Cpf=?, Rg=?, Telefone=?, DataInicio=?, DataFim=?, NomeDisplay=?, Observacoes=?, foto=?, ControlaValidade=?, CodigoPerfilAcesso=? where CodigoEmpresa = ? AND Cartao = ? AND Nome = ?";
                        try (PreparedStatement pstmt = con.prepareStatement(queryUpdate)) {//executa atualização
                            pstmt.setInt(1, Codigo);
                            pstmt.setInt(2, CodigoEmpresa);
                            pstmt.setString(3, Cartao);
                            pstmt.setString(4, Nome);
                            pstmt.setString(5, Cpf);
                            pstmt.setString(6, Rg);
                            pstmt.setString(7, Telefone);
                            pstmt.setString(8, DataInicio);
                            pstmt.setString(9, DataFim);
                            pstmt.setString(10, NomeDisplay);
                            pstmt.setString(11, Observacoes);
                            pstmt.setString(12, foto);
                            pstmt.setInt(13, ControlaValidade);
                            pstmt.setInt(14, CodigoPerfilAcesso);
                            pstmt.setInt(15, CodigoEmpresa);
                            pstmt.setString(16, Cartao);
                            pstmt.setString(17, Nome);
                            pstmt.executeUpdate();
                            atualizados = atualizados + 1;
                            System.out.print("Pessoas(s) atualizado(s):" + atualizados + "\r");
                            pstmt.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                            erro = true;
                        }
                    } else {
                        res.close(); //fecha o resultado da consulta
                        // Inserts the same 14 columns, in the same order, as the update's SET
                        // list, so both paths leave identical values in the row.
                        String queryInsert = "insert into pessoas (Codigo,CodigoEmpresa,Cartao,Nome,Cpf,Rg,Telefone,DataInicio,DataFim,NomeDisplay,Observacoes,foto,ControlaValidade,CodigoPerfilAcesso) values (?,?,?,?,?,?,?,?,?,? ,?,?,?,?)";
                        try (PreparedStatement pstmt = con.prepareStatement(queryInsert)) {//executa inserção
                            pstmt.setInt(1, Codigo);
                            pstmt.setInt(2, CodigoEmpresa);
                            pstmt.setString(3, Cartao);
                            pstmt.setString(4, Nome);
                            pstmt.setString(5, Cpf);
                            pstmt.setString(6, Rg);
                            pstmt.setString(7, Telefone);
                            pstmt.setString(8, DataInicio);
                            pstmt.setString(9, DataFim);
                            pstmt.setString(10, NomeDisplay);
                            pstmt.setString(11, Observacoes);
                            pstmt.setString(12, foto);
                            pstmt.setInt(13, ControlaValidade);
                            pstmt.setInt(14, CodigoPerfilAcesso);
                            pstmt.execute();
                            inclusos = inclusos + 1;
                            System.out.print("Pessoas(s) cadastrado(s):" + inclusos + "\r");
                            pstmt.close();
                        } catch (SQLException e) {
                            // An insert failure likewise keeps the file but does not stop the
                            // remaining lines.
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
        // The file is removed only when there was no database error and the delete succeeds; the
        // totals print either way.
        File fileTxt = new File(FILENAME);
        if (!erro && fileTxt.delete()) {
            System.out.println(fileTxt.getName() + " foi deletado!");
        }
        System.out.println(inclusos + " Registro(s) cadastrado(s)");
        System.out.println(atualizados + " Registro(s) atualizado(s)");
    }
    
    /**
     * Deletes the row matching each line's CodigoEmpresa, Cartao and Nome, passing over lines with
     * no match. Unlike salvarPessoas, an IOException on opening leaves the method before the
     * delete step.
     */
    public void deletarPessoas(String FILENAME) throws IOException {
        int atualizados = 0;
        boolean erro = false; //com erro no banco o arquivo é mantido para ser processado de novo
        
        try (Scanner scanner = new Scanner(new FileInputStream(FILENAME), "ISO-8859-1")) {
            try (Connection con = ConexaoSQLServer.getConnection()) {
                String cmd = "select CodigoEmpresa from pessoas where CodigoEmpresa = ? AND Cartao = ? AND Nome = ?";
                PreparedStatement stm = con.prepareStatement(cmd); //prepara a consulta reaproveitada em cada linha
                while (scanner.hasNextLine()) {
                    String linha = scanner.nextLine();
                    try { //TRY-CATCH: VERIFICA SE PROBLEMAS COM VALORES NAS COLUNAS (ArrayIndexOutOfBoundsException) OU FALTA DE VALORES (NumberFormatException)
                        // Only four fields are read, and the first two must be integers, so a
                        // non-numeric Codigo rejects the line even though the delete keys only on
                        // the other three.
                        String[] campos = linha.split(Pattern.quote("},{"), -1); //separa os campos por },{
                        Codigo = Integer.parseInt(campos[0]);
                        CodigoEmpresa = Integer.parseInt(campos[1]);
                        Cartao = campos[2];
                        Nome = campos[3];
                    } catch (ArrayIndexOutOfBoundsException | NumberFormatException exception) {
                        System.out.println(exception + " Linha:" + linha);
                        continue;
                    }
                    stm.setInt(1, CodigoEmpresa);
                    stm.setString(2, Cartao);
                    stm.setString(3, Nome);
                    ResultSet res = stm.executeQuery();//consulta
                    // The lookup guards the delete, so atualizados counts lines whose key existed;
                    // a delete failure sets erro so the file is kept.
                    if (res.next() == true) { //se mostrar alguma coluna do res...
                        String queryDelete = "delete from pessoas where CodigoEmpresa = ? AND Cartao = ? AND Nome = ?";
                        try (PreparedStatement pstmt = con.prepareStatement(queryDelete)) {//deleta
                            pstmt.setInt(1, CodigoEmpresa);
                            pstmt.setString(2, Cartao);
                            pstmt.setString(3, Nome);
                            pstmt.execute();
                            atualizados = atualizados + 1;
                            System.out.println("\r Professor:" + CodigoEmpresa + " Data Aula:" + Cartao + " Hora Inicial:" + Nome + " excluída");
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
        // Same rule as salvarPessoas: the file goes only when erro is false, so lines skipped by
        // the parse are not kept.
        File fileTxt = new File(FILENAME);
        if (!erro && fileTxt.delete()) {
            System.out.println(fileTxt.getName() + " foi deletado!");
        }
    }
}
