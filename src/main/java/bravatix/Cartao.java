/*
 * Reads a text file of records, each line split on the literal "},{" into a code, a card number
 * and a reading string, and applies them to the cartao table through a connection from
 * ConexaoSQLServer. salvarNumeroLeitura updates the rows that match on card number and reading, or
 * inserts a new row when none match, and deletarNumeroLeitura deletes the matching rows. Both
 * methods parse each line into the three instance fields before binding them to statements. The
 * input file is deleted at the end only if no SQL error was flagged, so a failed file stays in
 * place to be processed again.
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

public class Cartao {
    
    /**
     * These fields hold the most recently parsed line; they are overwritten on each line and are
     * not reset when a line fails to parse.
     */
    private int Codigo;
    private int NumeroCartao;
    private String NumeroLeitura;


   /**
     * Método para inserir ou atualizar Número de Leitura
     * 
     * @param FILENAME
     * @throws IOException
     */
    public void salvarNumeroLeitura(String FILENAME) throws java.io.IOException {
        int atualizados = 0;
        int inclusos = 0;
        boolean erro = false; // com erro no banco o arquivo é mantido para ser processado de novo

        try (
                Scanner scanner = new Scanner(new FileInputStream(FILENAME), "ISO-8859-1");
                Connection con = ConexaoSQLServer.getConnection();) {
            // Verifica se tem os registros
            String cmd = "select NumeroCartao from cartao where NumeroCartao = ? AND NumeroLeitura = ?";
            // The lookup statement is prepared once and rebound for each line, so one existence
            // check runs per valid line.
            PreparedStatement stm = con.prepareStatement(cmd);

            while (scanner.hasNextLine()) {

                String linha = scanner.nextLine();

                try {
                    // The limit -1 keeps trailing empty fields. For example, "7},{1234},{AB12"
                    // gives Codigo 7, NumeroCartao 1234 and NumeroLeitura "AB12". "7},{1234" has
                    // only two parts, so campos[2] throws and the line is skipped. Parts beyond
                    // the third are ignored.
                    String[] campos = linha.split(Pattern.quote("},{"), -1);

                    this.Codigo = Integer.parseInt(campos[0]);
                    this.NumeroCartao = Integer.parseInt(campos[1]);
                    this.NumeroLeitura = campos[2];

                } catch (ArrayIndexOutOfBoundsException | NumberFormatException exception) {
                    System.out.println(exception + " Professor:" + this.NumeroCartao +
                            " Data Aula:" + this.NumeroLeitura);
                    continue;
                }

                stm.setInt(1, NumeroCartao);
                stm.setString(2, NumeroLeitura);

                ResultSet res = stm.executeQuery();

                // A matching row selects the update branch; otherwise the record is inserted.
                if (res.next()) {

                    // Query para Atualizar a NumeroLeitura
                    String queryUpdate = "update cartao set Codigo=?, NumeroCartao=?, NumeroLeitura=? where NumeroCartao = ?"
                            + " AND NumeroLeitura = ?";

                    // The new values for NumeroCartao and NumeroLeitura equal the ones in the
                    // WHERE clause, so only Codigo actually changes on matched rows.
                    try (PreparedStatement pstmt = con.prepareStatement(queryUpdate)) {
                        pstmt.setInt(1, this.Codigo);
                        pstmt.setInt(2, this.NumeroCartao);
                        pstmt.setString(3, this.NumeroLeitura);
                        pstmt.setInt(4, this.NumeroCartao);
                        pstmt.setString(5, this.NumeroLeitura);

                        pstmt.executeUpdate();

                        atualizados++;
                        // The trailing "\r" returns the cursor, so each new count overwrites the
                        // previous one on the same console line.
                        System.out.print("NumeroLeitura(s) atualizado(s):" + atualizados + "\r");

                        pstmt.close();
                    } catch (SQLException e) {
                        // Lidar com a exceção (SQLException)
                        e.printStackTrace();
                        // A failure on one row sets erro but does not stop the loop; later lines
                        // are still processed.
                        erro = true;
                    }

                } else {

                    res.close();

                    // Query para inserir a NumeroLeitura
                    String queryInsert = "insert into cartao (Codigo,NumeroCartao,NumeroLeitura) values (?,?,?)";
                    try (PreparedStatement pstmt = con.prepareStatement(queryInsert)) {

                        pstmt.setInt(1, this.Codigo);
                        pstmt.setInt(2, this.NumeroCartao);
                        pstmt.setString(3, this.NumeroLeitura);
                        // Execute insert
                        pstmt.execute();

                        inclusos++;
                        System.out.print("NumeroLeitura(s) cadastrado(s):" + inclusos + "\r");

                        pstmt.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                        erro = true;
                    }

                }

            }

            con.close();
        } catch (SQLException ex) {
            // Reaching here skips any remaining lines and keeps the file.
            ex.printStackTrace();
            erro = true;
        } catch (IOException ex) {

            // An IOException is only printed and leaves erro false, so the file deletion below is
            // still attempted.
            System.out.println(ex);

        }

        // If delete returns false, for example because the file does not exist, nothing is
        // printed.
        File fileTxt = new File(FILENAME);

        // Deleta o arquivo txt
        if (!erro && fileTxt.delete()) {

            System.out.println(fileTxt.getName() + " foi deletado!");

        }

        // The totals are printed even when processing stopped early.
        System.out.println(inclusos + " Registro(s) cadastrado(s)");
        System.out.println(atualizados + " Registro(s) atualizado(s)");

    }

    /**
     * Método para deletar NumeroLeitura
     * 
     * @param FILENAME
     * @throws IOException
     */
    public void deletarNumeroLeitura(String FILENAME) throws java.io.IOException {
        // Counts rows actually deleted; lines without a matching row are not counted.
        int atualizados = 0;
        boolean erro = false; // com erro no banco o arquivo é mantido para ser processado de novo

        try (
                Scanner scanner = new Scanner(new FileInputStream(FILENAME), "ISO-8859-1");) {
            // Only SQLException is caught inside this method. A failure to open the file
            // propagates to the caller, so nothing is deleted in that case.
            try(
            Connection con = ConexaoSQLServer.getConnection();) {
            // Verifica se tem os registros
            String cmd = "select NumeroCartao from cartao where NumeroCartao = ? AND NumeroLeitura = ?";
            PreparedStatement stm = con.prepareStatement(cmd);

            while (scanner.hasNextLine()) {

                String linha = scanner.nextLine();
                try {
                    String[] campos = linha.split(Pattern.quote("},{"), -1);

                    this.Codigo = Integer.parseInt(campos[0]);
                    this.NumeroCartao = Integer.parseInt(campos[1]);
                    this.NumeroLeitura = campos[2];
                } catch (ArrayIndexOutOfBoundsException | NumberFormatException exception) {
                    // Unlike the save method, the message prints the raw line, because the fields
                    // may still hold the previous record.
                    System.out.println(exception + " Linha:" + linha);
                    continue;
                }

                stm.setInt(1, NumeroCartao);
                stm.setString(2, NumeroLeitura);

                ResultSet res = stm.executeQuery();

                // Lines whose card number and reading match no row are ignored silently.
                if (res.next()) {

                    // Query para deletar a NumeroLeitura
                    String queryDelete = "delete from cartao where NumeroCartao = ? AND NumeroLeitura = ?";

                    try (PreparedStatement pstmt = con.prepareStatement(queryDelete)) {
                        pstmt.setInt(1, this.NumeroCartao);
                        pstmt.setString(2, this.NumeroLeitura);

                        pstmt.execute();
                        atualizados++;
                        System.out.println("\r Professor:" + this.NumeroCartao + " Data Aula:" + this.NumeroLeitura +
                                " Hora Inicial:");

                        pstmt.close();
                    } catch (SQLException e) {
                        // Lidar com a exceção (SQLException)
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

        // Deleta o arquivo txt
        if (!erro && fileTxt.delete()) {

            System.out.println(fileTxt.getName() + " foi deletado!");

        }

        
    }
    
}
