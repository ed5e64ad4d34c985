/*
 * Tests run Bravatix.main against files copied into the working directory, then read
 * catracas.accdb through UCanAccess to check the Usuarios, Hora01 and Lista01 tables. Runs without
 * arguments are expected to show a modal dialog, so atualiza starts fechaDialogo first: it polls
 * on a background thread, reports the dialog's title and message, and presses OK so the run can
 * finish.
 */
package bravatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1 e 2: atualização das catracas e exclusão de cartões, no substituto stubs/catracas.accdb. */
class CatracasTest {

    @BeforeEach
    void copia() throws Exception {
        // Recopying before every test matters because tests rewrite usuarios.txt, delete
        // bravatix.properties and change the database.
        Trabalho.copiaStubs();
    }

    /** Espera o diálogo modal, devolve "título: mensagem" e o fecha como o botão OK. */
    private static CompletableFuture<String> fechaDialogo() {
        // The future is started before main runs, so it is already polling when the dialog
        // appears.
        return CompletableFuture.supplyAsync(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog d && d.isShowing()) {
                        // The cast assumes a dialog built by JOptionPane, whose option pane is the
                        // first component of the content pane.
                        JOptionPane painel = (JOptionPane) d.getContentPane().getComponent(0);
                        // Setting the value on the event thread closes a dialog created by
                        // JOptionPane, as the OK button would.
                        SwingUtilities.invokeLater(() -> painel.setValue(JOptionPane.OK_OPTION));
                        // The message is read before the dialog closes, giving results such as
                        // "ERRO!: bravatix.properties...".
                        return d.getTitle() + ": " + painel.getMessage();
                    }
                }
                // The loop polls every 100 ms and never ends on its own; the 10-second get below
                // bounds the wait.
                LockSupport.parkNanos(100_000_000);
            }
        });
    }

    private static String atualiza() throws Exception {
        CompletableFuture<String> dialogo = fechaDialogo();
        Bravatix.main(new String[0]);
        // If no dialog appears within 10 seconds, get throws TimeoutException and the test fails.
        return dialogo.get(10, TimeUnit.SECONDS);
    }

    private static List<String> linhas(String sql) throws Exception {
        try (Connection con = DriverManager.getConnection("jdbc:ucanaccess://catracas.accdb", "", "")) {
            return Trabalho.linhas(con, sql);
        }
    }

    @Test
    void atualizaUsuariosHorariosEListas() throws Exception {
        assertTrue(atualiza().endsWith(": Catracas atualizadas!"));

        // The apostrophe in "D'Avila" is stored as a space, and card 9999 is already present in
        // the copied database.
        assertEquals(List.of("1001;Jose D Avila;5001", "1002;Maria Souza;5002", "1003;Pedro Lima;5003", "9999;Porteiro;9999"),
                linhas("SELECT Cartao, Nome, Matricula FROM Usuarios ORDER BY Cartao"));
        List<String> hora = linhas("SELECT Codigo, Seg1, Seg2, Ter1, Ter2, Qua1, Dom4 FROM Hora01 WHERE Descricao = 'M2T2M3'");
        assertEquals(1, hora.size());
        // The schedule's Codigo is not fixed, so it is read from the single row and reused below.
        String codigo = hora.get(0).split(";")[0];
        assertEquals(codigo + ";07:00;18:00;07:00;12:00;__:__;__:__", hora.get(0));
        // Empty columns appear as empty text; a SQL NULL would print as "null" through
        // Trabalho.linhas.
        assertEquals(List.of("1001;" + codigo + ";;;", "1002;Lib;Lib;Lib;Lib", "1003;;;;"),
                linhas("SELECT * FROM Lista01 ORDER BY Cartao"));

        // segunda carga: Maria deixa de ser liberada; tudo é atualizado, nada é acrescentado
        Files.writeString(Path.of("usuarios.txt"), "1001;5001;Jose D'Avila;1;M2T2M3\n1002;5002;Maria Souza Lima;0\n",
                StandardCharsets.ISO_8859_1);
        atualiza();
        // Cards 1003 and 9999 stay even though the new file omits them, while Maria's name is
        // updated.
        assertEquals(List.of("1001;Jose D Avila", "1002;Maria Souza Lima", "1003;Pedro Lima", "9999;Porteiro"),
                linhas("SELECT Cartao, Nome FROM Usuarios ORDER BY Cartao"));
        // The same schedule keeps its code and no second described row is created.
        assertEquals(List.of(codigo), linhas("SELECT Codigo FROM Hora01 WHERE Descricao IS NOT NULL"));
        // With flag 0, card 1002 loses its four "Lib" entries.
        assertEquals(List.of("1001;" + codigo + ";;;", "1002;;;;", "1003;;;;"), linhas("SELECT * FROM Lista01 ORDER BY Cartao"));
    }

    @Test
    void excluiCartoesDoArquivo() throws Exception {
        Bravatix.main(new String[] {"excluir"});
        assertEquals(List.of("9999"), linhas("SELECT Cartao FROM Usuarios"));
    }

    @Test
    void semPropriedadesMostraErro() throws Exception {
        // Without the properties file, the run must report the error in a dialog titled "ERRO!".
        Files.delete(Path.of("bravatix.properties"));
        String mensagem = atualiza();
        assertTrue(mensagem.startsWith("ERRO!: bravatix.properties"), mensagem);
    }
}
