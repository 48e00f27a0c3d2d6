/*
 * Keeps a local SQLite store of speed-test history and a settings table. The constructor opens the
 * database, creates both tables, adds columns that older schemas lack, and seeds the settings row,
 * so the instance is ready as soon as it exists. Every other method works through the db handle
 * set there.
 */
package com.melnotro.internet;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Hashtable;

public final class DbHelper 
{	
	private Context context;
	SQLiteDatabase db;
	
	public DbHelper(Context ctx)
	{
		context = ctx;
		
		if (db==null) 
			db=context.openOrCreateDatabase("tbdb", 0, null);
		db.execSQL("create table if not exists table_history (id integer primary key AUTOINCREMENT,ping text,download text,upload text,network_type text,down_graph text,up_graph text, public_ip text,ts TIMESTAMP DEFAULT CURRENT_TIMESTAMP);");
		db.execSQL("create table if not exists setting (id integer primary key AUTOINCREMENT,speed_unit text,rate_count text,is_rated text);");
		// If the column already exists, SQLite throws on the ALTER and the catch swallows it, so
		// the follow-up update that writes the default runs only when the column was just added.
		try
		{
			String sql="ALTER TABLE setting ADD COLUMN rate_count TEXT";
			execSql(sql);
			sql="update setting set rate_count='0'";
			execSql(sql);
		}
		catch(Exception e)
		{
		}
		
		try
		{
			String sql="ALTER TABLE setting ADD COLUMN is_rated TEXT";
			execSql(sql);
			sql="update setting set is_rated='0'";
			execSql(sql);
		}
		catch(Exception e)
		{

		}
		
		try
		{
			String sql="ALTER TABLE table_history ADD COLUMN public_ip TEXT";
			execSql(sql);
			sql="update table_history set public_ip=''";
			execSql(sql);
		}
		catch(Exception e)
		{

		}
		
		// Inserts the row with id 1 and unit Mbps only when the table is empty, so building the
		// helper again never duplicates it.
		Cursor cursor = db.rawQuery("SELECT * FROM setting", null);
		if(cursor.getCount()==0)
			db.execSQL("INSERT INTO setting (id,speed_unit) VALUES('1','Mbps');");
		cursor.close();
	}
	public final String getHistoryJson()
	{	
		// Builds the JSON text by hand, newest row first, with five fields per entry. The trailing
		// comma is cut after the loop, and with no rows the result is just [].
		String row="[";
		Cursor cursor = db.rawQuery ("select * from table_history order by id desc", null);	
		cursor.getCount();
		if (cursor.moveToFirst()) 
		{
			do 
			{
				String itm="{\"ping\":\""+cursor.getString(cursor.getColumnIndex("ping"))+"\",\"down\":\""+cursor.getString(cursor.getColumnIndex("download"))+"\",\"up\":\""+cursor.getString(cursor.getColumnIndex("upload"))+"\",\"type\":\""+cursor.getString(cursor.getColumnIndex("network_type"))+"\",\"ts\":\""+cursor.getString(cursor.getColumnIndex("ts"))+"\"},";
				row=row+itm;
			} 
			while (cursor.moveToNext());
			row=row.substring(0, row.length()-1);
		}
		row=row+"]";
		cursor.close();
		return row;
	}
	/**
	 * SQLite errors propagate to the caller, and the constructor's upgrade blocks depend on that
	 * to skip their updates.
	 */
	public final void execSql(String sql)
	{
		db.execSQL(sql);
	}
	public final Object[] queryRows(String tableName, String...columnNames)
	{
		Cursor cursor = db.rawQuery ("select * from "+tableName+" ", null);
		Object rows[]=new Object[cursor.getCount()];
		int k=0;
		if (cursor.moveToFirst())
		{
			do 
			{
				// Hashtable rejects null values, so a NULL cell or a missing column (index -1)
				// ends in the catch and is stored as an empty string.
				Hashtable tb=new Hashtable();
				// Only the first three requested columns are read
				for(int i=0;i<3;i++)
				{
					try
					{
						tb.put(columnNames[i], cursor.getString(cursor.getColumnIndex(columnNames[i])));
					}
					catch(Exception e)
					{
						tb.put(columnNames[i], "");
					}
				}
				rows[k]=tb;
				k++;
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		return rows;
	}
	public final void runSql(String sql)
	{
		 db.execSQL(sql);
	}
}
