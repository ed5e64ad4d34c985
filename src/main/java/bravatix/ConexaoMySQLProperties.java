package bravatix;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class ConexaoMySQLProperties {

    /**
     * Abre a conexão com o MySQL da escola, com host, db, user e key do topdata.properties
     */
    public static Connection getConnection() throws IOException, SQLException {
        Properties prop = new Properties();
        // The path is relative, so the file is read from the working directory. A missing file
        // throws before any connection is tried.
        try (InputStream input = new FileInputStream("topdata.properties")) {
            prop.load(input);
        }
        // If the host or db key is absent, the text "null" ends up in the URL.
        String url = "jdbc:mysql://" + prop.getProperty("host") + "/" + prop.getProperty("db");
        return DriverManager.getConnection(url, prop.getProperty("user"), prop.getProperty("key"));
    }
}
