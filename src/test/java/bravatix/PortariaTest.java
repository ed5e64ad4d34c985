/*
 * This test clears the portaria table, starts BravatixSync.main on a daemon thread, and polls the
 * table until the expected passages appear. It then appends two malformed lines, one new passage
 * and one repeat of a stored passage to marcacoes.txt. The table must gain exactly one row.
 */
package bravatix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 3: BravatixSync no MariaDB que stubs/escola.sh inicia no lugar do MySQL da escola. */
class PortariaTest {

    /**
     * Ordering by id keeps insertion order, so index 3 below is the fourth row written.
     */
    private static final String CONSULTA =
            "SELECT data, mascara, matricula, afinidade, nome, id_inner, tipo_acesso FROM portaria ORDER BY id";

    private static List<String> esperaLinhas(int quantas) throws Exception {
        List<String> linhas = List.of();
        // The loop tries up to 100 times at 200 ms intervals, about 20 seconds, and returns the
        // last read even if it is short.
        for (int i = 0; i < 100 && linhas.size() < quantas; i++) {
            Thread.sleep(200);
            try (Connection con = ConexaoMySQLProperties.getConnection()) {
                linhas = Trabalho.linhas(con, CONSULTA);
            }
        }
        return linhas;
    }

    @Test
    void acrescentaCadaPassagemNovaAPortaria() throws Exception {
        Trabalho.copiaStubs();
        try (Connection con = ConexaoMySQLProperties.getConnection()) {
            con.createStatement().execute("DELETE FROM portaria");
        }
        Thread sync = new Thread(() -> {
            try {
                BravatixSync.main(new String[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // As a daemon, a sync that is still running does not keep the JVM alive after the test.
        sync.setDaemon(true);
        sync.start();

        // Card 7777 has no person, so matricula is 0 and the NULL name prints as "null".
        assertEquals(List.of(
                "2026-12-11 07:30:00;1001;5001;0;Jose D'Avila;1;E",
                "2026-12-11 07:35:00;2001;5001;2;Ana D'Avila;1;E",
                "2026-12-11 07:40:00;7777;0;0;null;1;S"), esperaLinhas(3));

        // linhas com erro são puladas; depois, uma passagem nova e a repetição de uma já gravada
        Files.writeString(Path.of("marcacoes.txt"), "01;2001;S;1112\n01;7777;S;11122026;0741;x\n"
                + "01;2001;S;11122026;1215;2\n01;1001;E;11122026;0730;1\n", StandardOpenOption.APPEND);
        esperaLinhas(4);
        // The extra wait gives a duplicate or a skipped line time to be inserted wrongly before
        // the count is checked.
        Thread.sleep(3000);
        List<String> linhas = esperaLinhas(4);
        assertEquals(4, linhas.size());
        // Date 11122026 and time 1215 are read as day, month, year and hhmm, giving 2026-12-11
        // 12:15:00; the last field 2 becomes id_inner.
        assertEquals("2026-12-11 12:15:00;2001;5001;2;Ana D'Avila;2;S", linhas.get(3));
    }
}
