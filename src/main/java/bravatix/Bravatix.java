/*
 * Synchronizes an Access database, opened through the UCanAccess JDBC driver, with a
 * semicolon-separated text file. The database path, the credentials and the file path all come
 * from bravatix.properties in the working directory. With no arguments, Conecta takes each Inners
 * row with Propriedade 9 and rereads the whole file for it: each card is upserted into Usuarios,
 * an optional shift code becomes time slots in that inner's Hora table, and the card's access
 * entry is set in its Lista table. With one argument, CartaoDelete removes each listed card from
 * Usuarios; with two, main passes the file to methods of other classes. Every SQL call with bound
 * values outside the lookups goes through executa.
 */
package bravatix;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.Normalizer;
import java.util.Properties;
import java.util.Scanner;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no fields; each run method reads the properties file again and opens and closes its own
 * connection.
 */
public class Bravatix {
/**
 * Runs the full update. Each input line needs at least four fields (card;registration;name;flag)
 * and may carry a fifth, the shift code. A missing properties or data file ends in an error
 * dialog. A SQLException is only printed to stderr and skips the success dialog. Other IO, number
 * or index errors propagate to main.
 */
private void Conecta() throws FileNotFoundException, IOException, SQLException, ClassNotFoundException{
Properties prop = new Properties();
        try {
InputStream input = new FileInputStream("bravatix.properties");
// load a properties file
prop.load(input);
System.out.println(prop.getProperty("banco"));
            try {
// The banco property is the database file path, appended to the UCanAccess URL prefix; usuario and
// senha are passed as credentials.
String database = "jdbc:ucanaccess://" + prop.getProperty("banco");
// try-with-resources closes the connection after the last inner, or when an exception leaves the
// block.
try (Connection conexao = DriverManager.getConnection(database,prop.getProperty("usuario"),prop.getProperty("senha")) ) {
System.out.println("Conexão com o Banco: Ok");
try (Statement s = conexao.createStatement()) {
// A separate scrollable, read-only statement for the free Hora row lookup further down, because
// reusing s there would close rs, the Inners result still being iterated.
Statement statement = conexao.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
// Each CodInner returned selects its own pair of tables, HoraNN and ListaNN, used below.
String selTable = "SELECT CodInner FROM Inners WHERE Propriedade = 9";
s.execute(selTable);
ResultSet rs = s.getResultSet();
// The data file is read again from its first line for every inner, so with two inners each line is
// upserted into Usuarios twice, and the second pass always reports it as updated.
while(rs != null && rs.next()){
// A missing data file throws FileNotFoundException, which escapes the SQLException handler and
// reaches the outer one that shows the dialog.
String arquivoTxt = prop.getProperty("arquivo");
File arquivoLeitura = new File(arquivoTxt);
long tamanhoArquivo = arquivoLeitura.length();
FileInputStream fs = new FileInputStream(arquivoLeitura);
DataInputStream in = new DataInputStream(fs);
LineNumberReader lineRead = new LineNumberReader(new InputStreamReader(in));
lineRead.skip(tamanhoArquivo);
System.out.println("Processando...Aguarde.");

                FileInputStream file = new FileInputStream(arquivoTxt);
// ISO-8859-1 decoding keeps accented letters intact so the name normalization below can strip them
// cleanly.
Scanner arq = new Scanner(file, "ISO-8859-1");
//... while they're any lines...	
//linha = Elimina espaços em branco
                String inner = String.format("%02d", Integer.parseInt(rs.getString(1)));
                System.out.println("INNER:"+inner);
                while (arq.hasNextLine()) {			
// Trimming removes outer spaces before the split. Empty fields in the middle are kept, but split
// drops trailing empty fields, so "1;2;x;1;" yields only four columns.
String linha = arq.nextLine().trim();
String[] coluna;
coluna = linha.split(";");
String cartao, matricula, nome, dentroHorario, tratadoDados, sqlLista, sql = null, codigo="";
cartao = coluna[0];
matricula = coluna[1];
nome = coluna[2];
// NFD splits each accented letter into its base letter plus a combining mark, and the next line
// drops every non-ASCII char, so "João" becomes "Joao".
nome = Normalizer.normalize(nome, Normalizer.Form.NFD);
nome = nome.replaceAll("[^\\p{ASCII}]", "");
// Apostrophes become spaces. Then at most 40 chars are kept; StringUtils.substring returns shorter
// names unchanged instead of throwing.
nome = nome.replaceAll("'"," ");
nome = StringUtils.substring(nome, 0, 40);
PreparedStatement psUsuario = conexao.prepareStatement("SELECT cartao FROM Usuarios WHERE Cartao=?", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
psUsuario.setString(1, cartao);
ResultSet rsUsuario = psUsuario.executeQuery();
// On a scroll-insensitive result, isBeforeFirst is false only when there are no rows, so an empty
// result marks a card not yet in Usuarios.
boolean usuarioNovo = rsUsuario.isBeforeFirst()==false;
psUsuario.close();
if (usuarioNovo){
sql = "INSERT into Usuarios (Cartao, Nome, Matricula) values (?, ?, ?)";

// executa binds values by position, so the argument order must follow the placeholders: the card
// goes first for INSERT and last for UPDATE.
executa(conexao, sql, cartao, nome, matricula);
tratadoDados = "Criado....: ";}else {
sql = "UPDATE Usuarios SET nome=?, Matricula=? WHERE cartao=?";
executa(conexao, sql, nome, matricula, cartao);
tratadoDados = "Atualizado: ";
}

System.out.println(tratadoDados + "Cartão:"+ cartao +" Matrícula:"+matricula+" Nome:"+nome);
// Only a line with a fifth field, the shift code, touches the Hora table and fills codigo for the
// Lista step.
if(coluna.length > 4) {
dentroHorario = coluna[4];

// Each day has four slots, two ranges of start and end. A slot keeps the "__:__" placeholder when
// the code names no period that fills it.
String dom1 = "__:__" , dom2 = "__:__", dom3 = "__:__", dom4 = "__:__" ;
String seg1 = "__:__" , seg2 = "__:__", seg3 = "__:__", seg4 = "__:__";
String ter1 = "__:__" , ter2 = "__:__", ter3 = "__:__", ter4 = "__:__";
String qua1 = "__:__" , qua2 = "__:__", qua3 = "__:__", qua4 = "__:__";
String qui1 = "__:__" , qui2 = "__:__", qui3 = "__:__", qui4 = "__:__";
String sex1 = "__:__" , sex2 = "__:__", sex3 = "__:__", sex4 = "__:__";
String sab1 = "__:__" , sab2 = "__:__", sab3 = "__:__", sab4 = "__:__";
ResultSet  rsHora;
String[] parametrosHora;

                // Looks for a HoraNN row already described by exactly this code. The result
                // decides below between reusing that row and claiming one whose Descricao is null.
                PreparedStatement psHora = conexao.prepareStatement("SELECT Codigo FROM Hora"+ inner +" WHERE Descricao=?", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                psHora.setString(1, dentroHorario);
                rsHora = psHora.executeQuery();

//DOMINGO -------------------------------------------------------------------------------------------------------------------------------------------------------------------
if (dentroHorario.contains("M1")) {
dom1="07:00";}
else if (dentroHorario.contains("T1")) {
dom1="12:01";}
else if (dentroHorario.contains("N1")) {
dom1="18:01";}		

// Slot 2 gets the end of the last contiguous period. The three single-period tests give M 12:00, T
// 18:00 and N 23:00; the tests after them override these for combinations.
if (dentroHorario.contains("M1") && dentroHorario.contains("T1")==false && dentroHorario.contains("N1")==false) {
dom2="12:00";}
if (dentroHorario.contains("M1")==false && dentroHorario.contains("T1") && dentroHorario.contains("N1")==false) {
dom2="18:00";}
if (dentroHorario.contains("M1")==false && dentroHorario.contains("T1")==false && dentroHorario.contains("N1")) {
dom2="23:00";}

// Order matters here. With M, T and N all present, this line sets 18:00 and the next raises it to
// 23:00, so the day runs 07:00 to 23:00. M with T alone gives 07:00 to 18:00; T with N gives 12:01
// to 23:00.
if (dentroHorario.contains("M1") && dentroHorario.contains("T1")) {
dom2="18:00";}
if (dentroHorario.contains("T1") && dentroHorario.contains("N1")) {
dom2="23:00";}		

if (dentroHorario.contains("M1") && dentroHorario.contains("T1") && dentroHorario.contains("N1")) {
dom2="23:00";}
// M and N without T are not contiguous, so they become two ranges: 07:00 to 12:00 in slots 1 and
// 2, and 18:01 to 23:00 in slots 3 and 4.
if (dentroHorario.contains("M1") && dentroHorario.contains("T1")== false && dentroHorario.contains("N1")) {
dom2="12:00"; dom3="18:01"; dom4="23:00";}


//SEGUNDA -------------------------------------------------------------------------------------------------------------------------------------------------------------------
if (dentroHorario.contains("M2")){
seg1="07:00";}
else if (dentroHorario.contains("T2")) {
seg1="12:01";}
else if (dentroHorario.contains("N2")) {
seg1="18:01";}		

if (dentroHorario.contains("M2") && dentroHorario.contains("T2")==false && dentroHorario.contains("N2")==false) {
seg2="12:00";}
if (dentroHorario.contains("M2")==false && dentroHorario.contains("T2") && dentroHorario.contains("N2")==false) {
seg2="18:00";}
if (dentroHorario.contains("M2")==false && dentroHorario.contains("T2")==false && dentroHorario.contains("N2")) {
seg2="23:00";}

if (dentroHorario.contains("M2") && dentroHorario.contains("T2")) {
seg2="18:00";}
if (dentroHorario.contains("T2") && dentroHorario.contains("N2")) {
seg2="23:00";}		

if (dentroHorario.contains("M2") && dentroHorario.contains("T2") && dentroHorario.contains("N2")) {
seg2="23:00";}
if (dentroHorario.contains("M2") && dentroHorario.contains("T2")== false && dentroHorario.contains("N2")) {
seg2="12:00"; seg3="18:01"; seg4="23:00";}

//TERÇA -------------------------------------------------------------------------------------------------------------------------------------------------------------------
if (dentroHorario.contains("M3")){
ter1="07:00";}
else if (dentroHorario.contains("T3")) {
ter1="12:01";}
else if (dentroHorario.contains("N3")) {
ter1="18:01";}		

if (dentroHorario.contains("M3") && dentroHorario.contains("T3")==false && dentroHorario.contains("N3")==false) {
ter2="12:00";}
if (dentroHorario.contains("M3")==false && dentroHorario.contains("T3") && dentroHorario.contains("N3")==false) {
ter2="18:00";}
if (dentroHorario.contains("M3")==false && dentroHorario.contains("T3")==false && dentroHorario.contains("N3")) {
ter2="23:00";}

if (dentroHorario.contains("M3") && dentroHorario.contains("T3")) {
ter2="18:00";}
if (dentroHorario.contains("T3") && dentroHorario.contains("N3")) {
ter2="23:00";}		

if (dentroHorario.contains("M3") && dentroHorario.contains("T3") && dentroHorario.contains("N3")) {
ter2="23:00";}
if (dentroHorario.contains("M3") && dentroHorario.contains("T3")== false && dentroHorario.contains("N3")) {
ter2="12:00"; ter3="18:01"; ter4="23:00";}

//QUARTA -------------------------------------------------------------------------------------------------------------------------------------------------------------------
if (dentroHorario.contains("M4")){
qua1="07:00";}
else if (dentroHorario.contains("T4")) {
qua1="12:01";}
else if (dentroHorario.contains("N4")) {
qua1="18:01";}		

if (dentroHorario.contains("M4") && dentroHorario.contains("T4")==false && dentroHorario.contains("N4")==false) {
qua2="12:00";}
if (dentroHorario.contains("M4")==false && dentroHorario.contains("T4") && dentroHorario.contains("N4")==false) {
qua2="18:00";}
if (dentroHorario.contains("M4")==false && dentroHorario.contains("T4")==false && dentroHorario.contains("N4")) {
qua2="23:00";}

if (dentroHorario.contains("M4") && dentroHorario.contains("T4")) {
qua2="18:00";}
if (dentroHorario.contains("T4") && dentroHorario.contains("N4")) {
qua2="23:00";}

if (dentroHorario.contains("M4") && dentroHorario.contains("T4") && dentroHorario.contains("N4")) {
qua2="23:00";}
if (dentroHorario.contains("M4") && dentroHorario.contains("T4")== false && dentroHorario.contains("N4")) {
qua2="12:00"; qua3="18:01"; qua4="23:00";}

//QUINTA -------------------------------------------------------------------------------------------------------------------------------------------------------------------
if (dentroHorario.contains("M5")){
qui1="07:00";}
else if (dentroHorario.contains("T5")) {
qui1="12:01";}
else if (dentroHorario.contains("N5")) {
qui1="18:01";}		

if (dentroHorario.contains("M5") && dentroHorario.contains("T5")==false && dentroHorario.contains("N5")==false) {
qui2="12:00";}
if (dentroHorario.contains("M5")==false && dentroHorario.contains("T5") && dentroHorario.contains("N5")==false) {
qui2="18:00";}
if (dentroHorario.contains("M5")==false && dentroHorario.contains("T5")==false && dentroHorario.contains("N5")) {
qui2="23:00";}

if (dentroHorario.contains("M5") && dentroHorario.contains("T5")) {
qui2="18:00";}
if (dentroHorario.contains("T5") && dentroHorario.contains("N5")) {
qui2="23:00";}

if (dentroHorario.contains("M5") && dentroHorario.contains("T5") && dentroHorario.contains("N5")) {
qui2="23:00";}
if (dentroHorario.contains("M5") && dentroHorario.contains("T5")== false && dentroHorario.contains("N5")) {
qui2="12:00"; qui3="18:01"; qui4="23:00";}

//SEXTA -------------------------------------------------------------------------------------------------------------------------------------------------------------------
if (dentroHorario.contains("M6")){
sex1="07:00";}
else if (dentroHorario.contains("T6")) {
sex1="12:01";}
else if (dentroHorario.contains("N6")) {
sex1="18:01";}		

if (dentroHorario.contains("M6") && dentroHorario.contains("T6")==false && dentroHorario.contains("N6")==false) {
sex2="12:00";}
if (dentroHorario.contains("M6")==false && dentroHorario.contains("T6") && dentroHorario.contains("N6")==false) {
sex2="18:00";}
if (dentroHorario.contains("M6")==false && dentroHorario.contains("T6")==false && dentroHorario.contains("N6")) {
sex2="23:00";}

if (dentroHorario.contains("M6") && dentroHorario.contains("T6")) {
sex2="18:00";}
if (dentroHorario.contains("T6") && dentroHorario.contains("N6")) {
sex2="23:00";}		

if (dentroHorario.contains("M6") && dentroHorario.contains("T6") && dentroHorario.contains("N6")) {
sex2="23:00";}
if (dentroHorario.contains("M6") && dentroHorario.contains("T6")== false && dentroHorario.contains("N6")) {
sex2="12:00"; sex3="18:01"; sex4="23:00";}

//SABADO -------------------------------------------------------------------------------------------------------------------------------------------------------------------
if (dentroHorario.contains("M7")){
sab1="07:00";}
else if (dentroHorario.contains("T7")) {
sab1="12:01";}
else if (dentroHorario.contains("N7")) {
sab1="18:01";}		

if (dentroHorario.contains("M7") && dentroHorario.contains("T7")==false && dentroHorario.contains("N7")==false) {
sab2="12:00";}
if (dentroHorario.contains("M7")==false && dentroHorario.contains("T7") && dentroHorario.contains("N7")==false) {
sab2="18:00";}
if (dentroHorario.contains("M7")==false && dentroHorario.contains("T7")==false && dentroHorario.contains("N7")) {
sab2="23:00";}

if (dentroHorario.contains("M7") && dentroHorario.contains("T7")) {
sab2="18:00";}
if (dentroHorario.contains("T7") && dentroHorario.contains("N7")) {
sab2="23:00";}		

if (dentroHorario.contains("M7") && dentroHorario.contains("T7") && dentroHorario.contains("N7")) {
sab2="23:00";}
if (dentroHorario.contains("M7") && dentroHorario.contains("T7")== false && dentroHorario.contains("N7")) {
sab2="12:00"; sab3="18:01"; sab4="23:00";}

// No row carries this code yet. The code claims a row with a null Descricao, writes the slots into
// it and stamps it with the code, so later lines with the same code find that row through the
// first lookup.
if (rsHora.isBeforeFirst()==false){
rsHora = statement.executeQuery("SELECT * FROM Hora"+ inner +" WHERE Descricao is null;");
    if (rsHora.next()) {
codigo = rsHora.getString("codigo");}
System.out.println("Horário: " + codigo);
// The times are fixed literals from the blocks above; only the description and the row code are
// bound as parameters.
sql = "UPDATE Hora"+inner+" SET Seg1='"+seg1+"', Seg2='"+seg2+"', Seg3='"+seg3+"', Seg4='"+seg4
+"', Ter1='"+ter1+"', Ter2='"+ter2+"', Ter3='"+ter3+"', Ter4='"+ter4
+"', Qua1='"+qua1+"', Qua2='"+qua2+"', Qua3='"+qua3+"', Qua4='"+qua4
+"', Qui1='"+qui1+"', Qui2='"+qui2+"', Qui3='"+qui3+"', Qui4='"+qui4
+"', Sex1='"+sex1+"', Sex2='"+sex2+"', Sex3='"+sex3+"', Sex4='"+sex4
+"', Sab1='"+sab1+"', Sab2='"+sab2+"', Sab3='"+sab3+"', Sab4='"+sab4
+"', Dom1='"+dom1+"', Dom2='"+dom2+"', Dom3='"+dom3+"', Dom4='"+dom4+"', Descricao=? WHERE Codigo = ?";
parametrosHora = new String[] {dentroHorario, codigo};}
else{
// A row already carries this code. Its Codigo feeds the Lista step, and the slots are rewritten in
// every row with this description, so each run reapplies the rules.
if (rsHora.next()) {
codigo = rsHora.getString("codigo");}
System.out.println("Horário: " + codigo);
sql = "UPDATE Hora"+inner+" SET Seg1='"+seg1+"', Seg2='"+seg2+"', Seg3='"+seg3+"', Seg4='"+seg4
+"', Ter1='"+ter1+"', Ter2='"+ter2+"', Ter3='"+ter3+"', Ter4='"+ter4
+"', Qua1='"+qua1+"', Qua2='"+qua2+"', Qua3='"+qua3+"', Qua4='"+qua4
+"', Qui1='"+qui1+"', Qui2='"+qui2+"', Qui3='"+qui3+"', Qui4='"+qui4
+"', Sex1='"+sex1+"', Sex2='"+sex2+"', Sex3='"+sex3+"', Sex4='"+sex4
+"', Sab1='"+sab1+"', Sab2='"+sab2+"', Sab3='"+sab3+"', Sab4='"+sab4
+"', Dom1='"+dom1+"', Dom2='"+dom2+"', Dom3='"+dom3+"', Dom4='"+dom4+"' WHERE Descricao = ?";
parametrosHora = new String[] {dentroHorario};}


// parametrosHora was built alongside sql, so its length and order match that branch's
// placeholders.
executa(conexao, sql, parametrosHora);
psHora.close();

}

// Same empty-result test as for Usuarios, now against this inner's Lista table.
PreparedStatement psLista = conexao.prepareStatement("SELECT * FROM Lista"+ inner +" WHERE Cartao=?", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
psLista.setString(1, cartao);
ResultSet rsLista = psLista.executeQuery();
boolean listaNova = rsLista.isBeforeFirst()==false;
psLista.close();
String[] parametrosLista;
if (listaNova){
// The fourth field is a flag. "1" grants access: all four Horario columns get 'Lib' without a
// shift code, or Horario1 gets the Hora row's Codigo and the other three are blank with one. Any
// other value blanks all four.
if (coluna[3].equals("1")) {
sqlLista = "INSERT into Lista"+inner+" (Cartao, Horario1, Horario2, Horario3, Horario4) values (?, 'Lib', 'Lib', 'Lib', 'Lib')";
parametrosLista = new String[] {cartao};
if(coluna.length > 4) {
sqlLista = "INSERT into Lista"+inner+" (Cartao, Horario1, Horario2, Horario3, Horario4) values (?, ?, '', '', '')";
parametrosLista = new String[] {cartao, codigo};}
}
else{
sqlLista = "INSERT into Lista"+inner+" (Cartao, Horario1, Horario2, Horario3, Horario4) values (?, '', '', '', '')";
parametrosLista = new String[] {cartao};}
}else {
if (coluna[3].equals("1")) {
sqlLista = "UPDATE Lista"+inner+" SET Horario1='Lib', Horario2='Lib', Horario3='Lib', Horario4='Lib' WHERE Cartao =?";
parametrosLista = new String[] {cartao};
if(coluna.length > 4) {
// Unlike the insert, this update sets only Horario1; Horario2 to Horario4 keep whatever they held.
sqlLista = "UPDATE Lista"+inner+" SET Horario1=? WHERE Cartao =?";
parametrosLista = new String[] {codigo, cartao};
}}
else{
sqlLista = "UPDATE Lista"+inner+" SET Horario1='', Horario2='', Horario3='', Horario4='' WHERE Cartao =?";
parametrosLista = new String[] {cartao};}
}
executa(conexao, sqlLista, parametrosLista);

}}}

}    
// Reached only when every inner and every line finished without an exception.
JOptionPane.showMessageDialog(null, "Catracas atualizadas!");
            } catch (SQLException e) {
              // A SQLException from any inner ends the whole run. Statements already executed stay
              // applied, since no rollback is done here.
              System.err.println("Got an exception! ");
              System.err.println(e.getMessage());
            }
        } catch (FileNotFoundException ex) {
// Strips the exception class prefix so the dialog shows only the message, which holds the missing
// path.
String mensagem = ex.toString().replace("java.io.FileNotFoundException: ", "");
JOptionPane.showMessageDialog(null, mensagem, "ERRO!", JOptionPane.INFORMATION_MESSAGE);
System.out.println(ex);
        }       
 }
 
 /**
  * Binds each value as a string to placeholders 1 to n in order and executes once. The statement
  * is closed even when execution fails. With no values, the SQL runs as written.
  */
 private static void executa(Connection conexao, String sql, String... parametros) throws SQLException {
     try (PreparedStatement ps = conexao.prepareStatement(sql)) {
         for (int i = 0; i < parametros.length; i++) {
             ps.setString(i + 1, parametros[i]);
         }
         ps.execute();
     }
 }

 /**
  * Deletes from Usuarios the card in the first field of each data file line, using the same
  * properties as Conecta; Lista and Hora rows are left untouched. A failed delete is swallowed so
  * the remaining lines continue. A connection error goes to stderr and a missing file only to
  * stdout.
  */
 private void CartaoDelete() throws FileNotFoundException, IOException, SQLException, ClassNotFoundException{
     Properties prop = new Properties();
     try {
         InputStream input = new FileInputStream("bravatix.properties");
         // load a properties file
         prop.load(input);
         System.out.println(prop.getProperty("banco"));
         try {           
             String database = "jdbc:ucanaccess://" + prop.getProperty("banco");
             try (Connection conexao = DriverManager.getConnection(database,prop.getProperty("usuario"),prop.getProperty("senha"))) {
                 System.out.println("Connection Succesfull");
                 try (Statement t = conexao.createStatement()) {
                     String arquivoTxt = prop.getProperty("arquivo");
                     File arquivoLeitura = new File(arquivoTxt);
                     long tamanhoArquivo = arquivoLeitura.length();
                     FileInputStream fs = new FileInputStream(arquivoLeitura);
                     DataInputStream in = new DataInputStream(fs);
                     LineNumberReader lineRead = new LineNumberReader(new InputStreamReader(in));
                     lineRead.skip(tamanhoArquivo);
                     FileInputStream file = new FileInputStream(arquivoTxt);
                     Scanner arq = new Scanner(file, "ISO-8859-1");
                     //... while they're any lines...
                     //linha = Elimina espaços em branco
                     while (arq.hasNextLine()) {
                         String linha = arq.nextLine().trim();
                         String[] coluna;
                         coluna = linha.split(";");
                         // Only the first field is read, so lines with a single field are accepted
                         // here, though Conecta would fail on them.
                         String cartao = coluna[0];
                         String queryDelete = "DELETE FROM Usuarios WHERE Cartao=?";
                         try (PreparedStatement pstmt = conexao.prepareStatement(queryDelete)) {
                             pstmt.setString(1, cartao);
                             pstmt.executeUpdate();
                             // Printed even when no row matched, since the update count is not
                             // checked.
                             System.out.println("Cartão excluído:"+cartao);
                             pstmt.close();
                         } catch (SQLException e) {}//ignore
                     }}}System.out.println("Catracas Deletadas!");
         } catch (SQLException e) {
             System.err.println(e.getMessage());
         }

     } catch (FileNotFoundException ex) {
         System.out.println(ex);
     }
 }

    /** 
     * Sem argumentos atualiza as catracas; com um argumento exclui os cartões do arquivo;
     * com dois argumentos executa o método args[0] (salvarNumeroLeitura, deletarNumeroLeitura, salvarMarcacao,
     * deletarMarcacao, exportarTextoComando, salvarPessoas ou deletarPessoas) sobre o arquivo args[1].
     * */
   public static void main(String[] args) throws IOException, FileNotFoundException, SQLException, ClassNotFoundException{
       switch(args.length){ 
       case 0: 
           Bravatix bravatix = new Bravatix();
           bravatix.Conecta();
           break; 
       // The argument's value is never read; CartaoDelete takes the file from the arquivo
       // property.
       case 1: 
           Bravatix cartao = new Bravatix();
           cartao.CartaoDelete();
           break; 
       case 2:
           // An unlisted method name, or more than two arguments, falls through without any action
           // or message.
           switch (args[0]) {
           case "salvarNumeroLeitura": new Cartao().salvarNumeroLeitura(args[1]); break;
           case "deletarNumeroLeitura": new Cartao().deletarNumeroLeitura(args[1]); break;
           case "salvarMarcacao": new Marcacao().salvarMarcacao(args[1]); break;
           case "deletarMarcacao": new Marcacao().deletarMarcacao(args[1]); break;
           case "exportarTextoComando": new Marcacao().exportarTextoComando(args[1]); break;
           case "salvarPessoas": new Pessoas().salvarPessoas(args[1]); break;
           case "deletarPessoas": new Pessoas().deletarPessoas(args[1]); break;
           }
           break;
       } 
   }
}
