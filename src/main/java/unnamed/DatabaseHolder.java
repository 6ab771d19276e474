/*
 * Creates one SqliteHelper lazily under a private lock and forwards connection, close and
 * write-ahead-logging calls to it. The helper gets the database name as given, or an absolute path
 * inside the context's no-backup directory when a name exists and useNoBackupDir is set. A
 * write-ahead-logging setting made before the helper exists is stored and applied when the helper
 * is built.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class DatabaseHolder implements DatabaseOpenHelper
{
	public final DatabaseConfig callback;

	public final Context context;

	public final boolean useNoBackupDir;

	public SqliteHelper database;

	public final String databaseName;

	/**
	 * Guards creation of database and every read or write of writeAheadLogging across threads.
	 */
	public final Object lock;

	public boolean writeAheadLogging;


	public DatabaseHolder(Context context, String databaseName, DatabaseConfig callback, boolean useNoBackupDir)
	{
		super();
		this.context = context;
		this.databaseName = databaseName;
		this.callback = callback;
		this.useNoBackupDir = useNoBackupDir;
		this.lock = new Object();
	}


	@Override // unnamed.DatabaseOpenHelper
	public final DatabaseConnection getWritableDatabase()
	{
		return this.getDatabase().getWritableConnection();
	}


	public final SqliteHelper getDatabase()
	{
		synchronized(this.lock){
			if(this.database == null){
				DatabaseConnection[] connectionHolder = new DatabaseConnection[1];
				
				if(this.databaseName != null && this.useNoBackupDir) {
					File dbFile = new File(this.context.getNoBackupFilesDir(), this.databaseName);
					this.database = new SqliteHelper(this.context, dbFile.getAbsolutePath(), connectionHolder, this.callback);
				}else{
					this.database = new SqliteHelper(this.context, this.databaseName, connectionHolder, this.callback);
				}
				
				this.database.setWriteAheadLoggingEnabled(this.writeAheadLogging);
			}
			return this.database;
		}
	}


	@Override // unnamed.DatabaseOpenHelper
	public final void close()
	{
		// close goes through getDatabase, so closing before any other use first creates the
		// helper.
		this.getDatabase().close();
	}


	@Override // unnamed.DatabaseOpenHelper
	public final void setWriteAheadLoggingEnabled(boolean enabled)
	{
		synchronized(this.lock){
			SqliteHelper database = this.database;
			if(database != null) {
				database.setWriteAheadLoggingEnabled(enabled);
			}

			// The flag is stored even when no helper exists yet, so that getDatabase applies it on
			// creation.
			this.writeAheadLogging = enabled;
		}
	}

}
