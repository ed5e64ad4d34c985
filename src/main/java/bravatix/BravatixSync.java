/*
 * Polls a semicolon-separated log file named in topdata.properties and copies each new line into
 * the portaria table of the database reached through ConexaoMySQLProperties. main loads the
 * settings once with loadParams and then loops forever. On each cycle it compares the file's
 * modification time with the last one seen. When the time has changed, it reopens the file, skips
 * the lines already counted, and inserts a portaria row for each remaining line unless a row with
 * the same mascara and timestamp already exists. The line counter and the last-seen time persist
 * across cycles, so mostly only appended lines produce new work.
 */
package bravatix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.regex.Pattern;

public class BravatixSync {

    private static String host;
    private static String user;
    private static String key;
    private static String db;
    /**
     * Path of the watched file, set by loadParams; main needs it set before the first poll, since
     * new File is built from it on every cycle.
     */
    private static String arquivo;
    
    public static void main(String[] args) throws SQLException {
        loadParams();
        
        // Declared outside the loop, so values carry over between lines and cycles; a line whose
        // parse fails logs whatever mascara and novaData were left by this line or an earlier one.
        String mascara = null;
        String tipo_acesso = null;
        String data = null;
        String novaData = null;
        String hora = null;
        String sql = null;
        String nome = null;

        // inclusos and atualizado are running totals for the whole run. contador counts every line
        // read so far, valid or not, and decides how many lines are skipped on the next reopen.
        int afinidade = 0;
        int matricula = 0;
        int id_inner = 0;
        int inclusos = 0;
        int atualizado = 0;
        int contador = 0;
        
        boolean ativar = true;
        long lIni;
        long lFim = 0;
        
        // ativar is never cleared, so the loop ends only when an exception leaves main, such as an
        // SQLException from the lookups below; interrupts during the sleeps are ignored.
        while (ativar) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }
            
            File f = new File( arquivo );
            if (f.exists()) {
                lIni = f.lastModified();

                try {
                    Thread.sleep(250);
                } catch (InterruptedException ex) {
                }
                
                // While no line has been counted, the last-seen time is forgotten, so a file that
                // exists but is still empty is reopened on every cycle until its first line
                // arrives.
                if (contador == 0)
                    lFim = 0;

                if (lIni!= lFim){
                    // The time is sampled again after the pause, just before reading, so any write
                    // after this point makes the next cycle's lIni differ and triggers another
                    // pass.
                    lFim = f.lastModified();
                    try (BufferedReader br = new BufferedReader(new FileReader(arquivo));
                        Connection con = ConexaoMySQLProperties.getConnection()) {
                        // consultas parametrizadas, reaproveitadas para cada linha
                        PreparedStatement stmPortaria = con.prepareStatement("SELECT id FROM portaria WHERE mascara = ? AND data = ?");
                        PreparedStatement stmAcesso = con.prepareStatement("SELECT M.tipo, M.matricula, A.nome, A.pai_nome, A.mae_nome, A.rsp_nome FROM masacess as M INNER JOIN alunos AS A ON M.matricula = A.matricula WHERE M.mascara = ?");
                        
                        String line;
                        // pula as linhas já processadas nas leituras anteriores
                        for(int i=1; i<contador; i++){
                            br.readLine();
                        }
                        
                        while ((line = br.readLine()) != null) {
                            contador++;
                            try {
                                // Fields are ';'-separated, and -1 keeps trailing empty ones.
                                // Field 0 is not read. A line with fewer than six fields, a
                                // non-numeric field 5, or a date or time too short is logged and
                                // skipped, yet still counted in contador.
                                String[] campos = line.split(Pattern.quote(";"), -1);
                                mascara = campos[1];
                                tipo_acesso = campos[2];
                                data = campos[3];
                                hora = campos[4];
                                id_inner = Integer.parseInt(campos[5]);
                                // Date ddMMyyyy and time HHmm become 'yyyy-MM-dd HH:mm:00':
                                // characters 4-7, 2-3 and 0-1 of data give year, month and day,
                                // and seconds are always 00.
                                novaData = data.substring(4, 8) + "-" + data.substring(2, 4) + "-" + data.substring(0, 2) + " " + hora.substring(0, 2) + ":" + hora.substring(2, 4) + ":00";
                            } catch (ArrayIndexOutOfBoundsException | NumberFormatException | StringIndexOutOfBoundsException exception) {
                                System.out.println(exception + " Mascara:" + mascara + novaData);
                                continue;
                            }

                            // A portaria row with this mascara and timestamp means the line was
                            // stored before, so it only bumps atualizado; this is what makes
                            // re-reading a line harmless.
                            stmPortaria.setString(1, mascara);
                            stmPortaria.setString(2, novaData);
                            ResultSet res = stmPortaria.executeQuery();//consulta
                            if (res.next() == false) {
                                stmAcesso.setString(1, mascara);
                                res = stmAcesso.executeQuery();
                                // The first masacess match decides who is named: tipo A gives nome
                                // with afinidade 0, P gives pai_nome with 1, M gives mae_nome with
                                // 2, R gives rsp_nome with 99; any other tipo keeps the nome and
                                // afinidade of the previous line.
                                if (res.next() == true) {
                                    matricula = res.getInt("matricula");
                                    sql = res.getString("tipo");
                                    if (sql.equals("A")) {
                                        nome = res.getString("nome");
                                        afinidade = 0;
                                    } else if (sql.equals("P")) {
                                        nome = res.getString("pai_nome");
                                        afinidade = 1;
                                    } else if (sql.equals("M")) {
                                        nome = res.getString("mae_nome");
                                        afinidade = 2;
                                    } else if (sql.equals("R")) {
                                        nome = res.getString("rsp_nome");
                                        afinidade = 99;
                                    }
                                } else {
                                    // An unknown mascara is still recorded, with matricula 0, a
                                    // null nome and afinidade 0.
                                    matricula = 0;
                                    nome = null;
                                    afinidade = 0;
                                }
                                sql = "INSERT INTO portaria (data, mascara, matricula, afinidade, nome, id_inner, tipo_acesso) VALUES (?,?,?,?,?,?,?)";
                                try (PreparedStatement pstmt = con.prepareStatement(sql)) {
                                    pstmt.setString(1, novaData);
                                    pstmt.setString(2, mascara);
                                    pstmt.setInt(3, matricula);
                                    pstmt.setInt(4, afinidade);
                                    pstmt.setString(5, nome);
                                    pstmt.setInt(6, id_inner);
                                    pstmt.setString(7, tipo_acesso);
                                    pstmt.execute();
                                    inclusos = inclusos + 1;
                                    // The blank print wipes the previous counter text, because \r
                                    // only returns to the start of the console line without
                                    // erasing it.
                                    System.out.print("                                                  \r");
                                    System.out.print("Portaria - cadastrado(s):" + inclusos + "\r");
                                    pstmt.close();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                atualizado = atualizado + 1;
                                System.out.print("                                                  \r");
                                System.out.print("Portaria - Atualizado(s):" + atualizado + "\r");
                            }
                        }
                        con.close();
                    } catch (IOException e) {
                        System.err.format("Erro na leitura do arquivo: %s%n", e);
                    }
                }
            }
        }
    }
    
    /**
     * Reads topdata.properties from the working directory into the five static settings; if the
     * file is missing or unreadable, the error is swallowed and every setting stays null.
     */
    public static void loadParams(){

        Properties prop = new Properties();
        InputStream input = null;

        try {

            input = new FileInputStream("topdata.properties");

            // load a properties file
            prop.load(input);

            host = prop.getProperty("host");
            user = prop.getProperty("user");
            key = prop.getProperty("key");
            db = prop.getProperty("db");
            arquivo = prop.getProperty("arquivo");

        } catch (IOException ex) {

        } finally {
                if (input != null) {
                    try {
                            input.close();
                    } catch (IOException e) {

                    }
                }
        }
    }
}
