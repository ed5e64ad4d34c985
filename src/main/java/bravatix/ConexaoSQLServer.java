package bravatix;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class ConexaoSQLServer {

    /**
     * Abre a conexão com o SQL Server do Gerenciador, com url, usuario e senha do sqlserver.properties
     */
    public static Connection getConnection() throws IOException, SQLException {
        Properties prop = new Properties();
        // The path is relative to the working directory, so tests can rewrite this file to point
        // at another database.
        try (InputStream input = new FileInputStream("sqlserver.properties")) {
            prop.load(input);
        }
        return DriverManager.getConnection(prop.getProperty("url"), prop.getProperty("usuario"), prop.getProperty("senha"));
    }
}
