package bravatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

/** Jobs 4 a 10: Cartao, Marcacao e Pessoas no H2 que faz as vezes do SQL Server do Gerenciador. */
class GerenciadorTest {

    @BeforeEach
    void copia() throws Exception {
        Trabalho.copiaStubs();
        // This runs after the copy, so every test starts without the H2 database file.
        Files.deleteIfExists(Path.of("gerenciador.mv.db"));
    }

    /** Roda o comando sobre entrada.txt e diz se o arquivo foi mantido. */
    private static boolean mantido(String comando, String conteudo) throws Exception {
        Files.writeString(Path.of("entrada.txt"), conteudo, StandardCharsets.ISO_8859_1);
        Bravatix.main(new String[] {comando, "entrada.txt"});
        // The commands delete the input file when they succeed and keep it after an error, so this
        // returns which case happened.
        return Files.exists(Path.of("entrada.txt"));
    }

    private static void executa(String comando, String conteudo) throws Exception {
        assertFalse(mantido(comando, conteudo));
    }

    private static List<String> linhas(String sql) throws Exception {
        try (Connection con = ConexaoSQLServer.getConnection()) {
            return Trabalho.linhas(con, sql);
        }
    }

    /**
     * The '|' delimiter is needed because the "},{" field separator contains a comma. The columns
     * are: save command, delete command, table, first line, second line.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "salvarNumeroLeitura|deletarNumeroLeitura|cartao|1},{1001},{0012345678|2},{1002},{0012345679",
        "salvarMarcacao|deletarMarcacao|pessoas|1},{10},{1},{0},{Entrada},{1001},{2026-12-11 07:30},{x},{1"
            + "|2},{11},{1},{0},{Saida},{1002},{2026-12-11 12:00},{y},{1",
        "salvarPessoas|deletarPessoas|pessoas|1},{1},{1001},{Jose},{1},{2},{3},{2026-01-01},{2026-12-31},{J},{},{},{1},{2},{0},{0"
            + "|2},{1},{1002},{Maria},{4},{5},{6},{2026-01-01},{2026-12-31},{M},{},{},{0},{2},{0},{0"})
    void salvaAtualizaEDeleta(String salvar, String deletar, String tabela, String primeira, String segunda) throws Exception {
        // uma linha incompleta no meio é pulada, sem gravar valores da linha anterior
        executa(salvar, primeira + "\n2\n" + segunda + "\n");
        assertEquals(List.of("1", "2"), linhas("SELECT Codigo FROM " + tabela + " ORDER BY Codigo"));

        // mesmas chaves, outro Codigo: atualiza a linha em vez de acrescentar
        String alterada = "9" + primeira.substring(1);
        executa(salvar, alterada + "\n");
        assertEquals(List.of("2", "9"), linhas("SELECT Codigo FROM " + tabela + " ORDER BY Codigo"));

        // The trailing empty line checks that blank lines are tolerated.
        executa(deletar, alterada + "\n\n");
        assertEquals(List.of("2"), linhas("SELECT Codigo FROM " + tabela));
    }

    /** Com erro no banco o arquivo de entrada fica para ser processado de novo. */
    @ParameterizedTest
    @ValueSource(strings = {"salvarNumeroLeitura", "deletarNumeroLeitura", "salvarMarcacao", "deletarMarcacao",
        "exportarTextoComando", "salvarPessoas", "deletarPessoas"})
    void semBancoMantemOArquivo(String comando) throws Exception {
        // IFEXISTS=TRUE stops H2 from creating ./naoexiste, so the connection fails as a database
        // error.
        Files.writeString(Path.of("sqlserver.properties"), "url=jdbc:h2:./naoexiste;IFEXISTS=TRUE\nusuario=sa\nsenha=\n");
        assertTrue(mantido(comando, "1},{1001},{0012345678\n"));
    }

    @Test
    void linhaRecusadaPeloBancoNaoImpedeAsOutrasEMantemOArquivo() throws Exception {
        // The 60-digit reading is meant to be refused by the database. The second row must still
        // be saved.
        assertTrue(mantido("salvarNumeroLeitura", "1},{1001},{" + "0".repeat(60) + "\n2},{1002},{0012345679\n"));
        assertEquals(List.of("2;1002;0012345679"), linhas("SELECT * FROM cartao"));
    }

    @Test
    void exportaAsLinhasDeCadaConsulta() throws Exception {
        executa("salvarNumeroLeitura", "1},{1001},{0012345678\n2},{1002},{0012345679\n");
        executa("exportarTextoComando", "SELECT NumeroCartao, NumeroLeitura FROM cartao ORDER BY NumeroCartao},{exportado.txt\n");
        // Every value is followed by ";" and every row ends with CRLF.
        assertEquals("1001;0012345678;\r\n1002;0012345679;\r\n", Files.readString(Path.of("exportado.txt")));

        // uma consulta ou um destino com erro não impede as seguintes, e o arquivo de comandos fica
        assertTrue(mantido("exportarTextoComando", "SELECT x FROM naoexiste},{erro.txt\n"
                + "SELECT Codigo FROM cartao},{naoexiste/erro.txt\nSELECT Codigo FROM cartao},{exportado.txt\n"));
        // The bad query and the missing naoexiste/ directory are skipped, and the third command
        // overwrites exportado.txt.
        assertEquals("1;\r\n2;\r\n", Files.readString(Path.of("exportado.txt")));
    }
}
