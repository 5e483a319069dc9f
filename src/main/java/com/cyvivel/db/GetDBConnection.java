package com.cyvivel.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens connections to the MariaDB server named in db.properties on the classpath, and reads the
 * other settings of that file.
 */
public class GetDBConnection {

	private static final Properties SETTINGS = new Properties();

	static {
		try (InputStream in = GetDBConnection.class.getResourceAsStream("/db.properties")) {
			SETTINGS.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String getSetting(String name) {
		return SETTINGS.getProperty(name);
	}

	/**
	 * A new connection to database db. The caller closes it.
	 */
	public static Connection getDBConnection(String db) throws SQLException {
		String url = "jdbc:mariadb://" + getSetting("db.host") + ":" + getSetting("db.port") + "/" + db;
		return DriverManager.getConnection(url, getSetting("db.user"), getSetting("db.password"));
	}

	/**
	 * The first column of the first row that sql gives with params in database db, or null when
	 * there is no row or the query fails.
	 */
	public static String getFirstValue(String db, String sql, String... params) {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String value = null;
		try {
			connection = getDBConnection(db);
			preparedStatement = connection.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				preparedStatement.setString(i + 1, params[i]);
			}
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				value = resultSet.getString(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException e) {
				}
			}
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
				} catch (SQLException e) {
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
				}
			}
		}
		return value;
	}
}
