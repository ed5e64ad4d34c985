package bravatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Jobs 4 a 10: Cartao, Marcacao e Pessoas no H2 que faz as vezes do SQL Server do Gerenciador. */
class GerenciadorTest {

    @BeforeEach
    void copia() throws Exception {
        Trabalho.copiaStubs();
        Files.deleteIfExists(Path.of("gerenciador.mv.db"));
    }

    private static void executa(String comando, String conteudo) throws Exception {
        Files.writeString(Path.of("entrada.txt"), conteudo, StandardCharsets.ISO_8859_1);
        Bravatix.main(new String[] {comando, "entrada.txt"});
        assertFalse(Files.exists(Path.of("entrada.txt")));
    }

    private static List<String> linhas(String sql) throws Exception {
        try (Connection con = ConexaoSQLServer.getConnection()) {
            return Trabalho.linhas(con, sql);
        }
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "salvarNumeroLeitura|deletarNumeroLeitura|cartao|1},{1001},{0012345678|2},{1002},{0012345679",
        "salvarMarcacao|deletarMarcacao|pessoas|1},{10},{1},{0},{Entrada},{1001},{2026-12-11 07:30},{x},{1"
            + "|2},{11},{1},{0},{Saida},{1002},{2026-12-11 12:00},{y},{1",
        "salvarPessoas|deletarPessoas|pessoas|1},{1},{1001},{Jose},{1},{2},{3},{2026-01-01},{2026-12-31},{J},{},{},{1},{2},{0},{0"
            + "|2},{1},{1002},{Maria},{4},{5},{6},{2026-01-01},{2026-12-31},{M},{},{},{0},{2},{0},{0"})
    void salvaAtualizaEDeleta(String salvar, String deletar, String tabela, String primeira, String segunda) throws Exception {
        executa(salvar, primeira + "\n" + segunda + "\n");
        assertEquals(List.of("1", "2"), linhas("SELECT Codigo FROM " + tabela + " ORDER BY Codigo"));

        // mesmas chaves, outro Codigo: atualiza a linha em vez de acrescentar
        String alterada = "9" + primeira.substring(1);
        executa(salvar, alterada + "\n");
        assertEquals(List.of("2", "9"), linhas("SELECT Codigo FROM " + tabela + " ORDER BY Codigo"));

        executa(deletar, alterada + "\n");
        assertEquals(List.of("2"), linhas("SELECT Codigo FROM " + tabela));
    }

    @Test
    void linhaComNumeroInvalidoNaoImpedeAsOutras() throws Exception {
        executa("salvarNumeroLeitura", "1},{1001},{0012345678\nx},{1003},{0012345680\n2},{1002},{0012345679\n");
        assertEquals(List.of("1;1001;0012345678", "2;1002;0012345679"), linhas("SELECT * FROM cartao ORDER BY Codigo"));
    }

    @Test
    void exportaAsLinhasDeCadaConsulta() throws Exception {
        executa("salvarNumeroLeitura", "1},{1001},{0012345678\n2},{1002},{0012345679\n");
        executa("exportarTextoComando", "SELECT NumeroCartao, NumeroLeitura FROM cartao ORDER BY NumeroCartao},{exportado.txt\n");
        assertEquals("1001;0012345678;\r\n1002;0012345679;\r\n", Files.readString(Path.of("exportado.txt")));
    }
}
