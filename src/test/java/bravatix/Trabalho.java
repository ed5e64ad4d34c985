/*
 * This test helper is shared by the test classes: copiaStubs overwrites the working directory with
 * the entries of the directory named by the "stubs" system property, and linhas renders any query
 * result as one ";"-joined string per row.
 */
package bravatix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.stream.Stream;

/** Prepara o diretório de trabalho dos testes (target/trabalho) com cópias de stubs/ e lê tabelas. */
class Trabalho {

    static void copiaStubs() throws IOException {
        // The "stubs" property must be set, and Files.list reads only the top level of that
        // directory.
        try (Stream<Path> arquivos = Files.list(Path.of(System.getProperty("stubs")))) {
            for (Path p : (Iterable<Path>) arquivos::iterator) {
                // The bare file name resolves against the working directory, so each file replaces
                // its earlier copy.
                Files.copy(p, p.getFileName(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Linhas do resultado, com as colunas separadas por ";". */
    static List<String> linhas(Connection con, String sql) throws SQLException {
        List<String> linhas = new ArrayList<>();
        try (ResultSet rs = con.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                StringJoiner linha = new StringJoiner(";");
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // StringJoiner writes a SQL NULL as the text "null", while an empty value
                    // leaves adjacent separators, such as ";;".
                    linha.add(rs.getString(i));
                }
                linhas.add(linha.toString());
            }
        }
        return linhas;
    }
}
