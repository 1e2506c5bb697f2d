/*
 * Builds and seeds the app's local SQLite database through SQLiteOpenHelper. On first creation
 * onCreate deletes the database named by the old_db_name resource and creates nine tables from SQL
 * strings built by the private create methods. It then fills sport with a two-level list of sports
 * and appset with the default settings that MainApplication.onCreate reads at start-up. When an
 * existing database has a lower version than the one requested (VERSION by default), onUpgrade
 * patches rows in appset and attention in place instead of rebuilding the schema.
 */
package com.dalsatec.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsatec.android.R;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Used by the two-argument constructor; raising it makes SQLiteOpenHelper call onUpgrade the
	 * next time an older database is opened.
	 */
	private static final int VERSION = 7;
	/**
	 * Kept for onCreate, which needs it to delete the old database and to read the old_db_name
	 * string resource.
	 */
	private Context context;

	/**
	 * 在SQiteOpenHelper的子类中，必须有该构造函数
	 * 
	 * @param context上下文对象
	 * @param name数据库名称
	 * @param factory
	 * @param version当前数据库的版本，值必须是整数并且是递增的状态
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// 必须通过super调用父类的构造函数
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * Chains to the three-argument form with VERSION, which passes a null CursorFactory so the
	 * default cursors are used.
	 */
	public DatabaseHelper(Context context, String name) {
		this(context, name, VERSION);
		this.context = context;
	}

	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
		this.context = context;
	}

	/**
	 * 回调函数，第一次创建时才会调用此函数，重新安装也会调用此函数
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this inside a transaction, so if any statement below throws, every
		// table and row created here is rolled back.
		System.out.println("sign create table:olympic");
		// deleteDatabase returns false rather than throwing when no database by that name exists,
		// so a first install passes through this step.
		context.deleteDatabase(context.getResources().getString(
				R.string.old_db_name));
		// Each table is created before its inserts run: sport before insertSport, and appset before
		// insertAppset.
		db.execSQL(createOlympicTable());
		db.execSQL(createOlympic2Table());
		db.execSQL(createOlympic3Table());
		db.execSQL(createPlaceTable());
		db.execSQL(createSupportTable());
		db.execSQL(createPictureTable());
		db.execSQL(createSportTable());
		db.execSQL(createAttentionTable());
		insertSport(db);
		db.execSQL(createAppsetTable());
		insertAppset(db);
		System.out.println("sign create table succeed");
	}

	/**
	 * finaled and china are plain text columns; onUpgrade fills null finaled values with 'false',
	 * so after an upgrade readers may see 'false' where they would otherwise see null.
	 */
	private String createAttentionTable() {
		StringBuilder sql = new StringBuilder();
		sql.append("create table attention (");
		// SQLite uses declared types only for column affinity. identity(1,1) does not make id
		// number itself, because only an INTEGER PRIMARY KEY column does that, and the varchar
		// lengths are not enforced.
		sql.append("id int identity(1,1),");
		sql.append("title varchar(20),");
		sql.append("sportId varchar(20),");
		sql.append("sportName varchar(20),");
		sql.append("playTime varchar(20),");
		sql.append("playEndTime varchar(20),");
		sql.append("china varchar(10),");
		sql.append("finaled varchar(10),");
		sql.append("notificationTime varchar(20) )");
		return sql.toString();
	}

	/**
	 * create olympic table.
	 * 
	 * @return table's sql
	 */
	private String createOlympicTable() {
		StringBuilder sql = new StringBuilder();
		sql.append("create table olympic (");
		sql.append("id int identity(1,1),");
		sql.append("playTime varchar(50),");
		sql.append("playEndTime varchar(50),");
		sql.append("playDate varchar(50) ,");
		sql.append("city varchar(25) ,");
		sql.append("name varchar(20),");
		sql.append("code varchar(10),");
		sql.append("title varchar(20),");
		sql.append("placeName varchar(30) )");
		return sql.toString();
	}

	/**
	 * create olympic2 table.
	 * 
	 * @return table's sql
	 */
	private String createOlympic2Table() {
		StringBuilder sql = new StringBuilder();
		sql.append("create table olympic2 (");
		sql.append("id int identity(1,1),");
		sql.append("playTime varchar(50),");
		sql.append("playEndTime varchar(50),");
		sql.append("playDate varchar(50),");
		sql.append("city varchar(25),");
		sql.append("name varchar(20),");
		sql.append("code varchar(10),");
		sql.append("title varchar(20),");
		// placeId is the only column olympic2 adds to olympic's set; olympic3 below adds
		// placeIntro instead, with the same column sizes otherwise.
		sql.append("placeId int,");
		sql.append("placeName varchar(30) )");
		return sql.toString();
	}

	/**
	 * create olympic3 table.
	 * 
	 * @return table's sql
	 */
	private String createOlympic3Table() {
		StringBuilder sql = new StringBuilder();
		sql.append("create table olympic3 (");
		sql.append("id int identity(1,1),");
		sql.append("playTime varchar(50),");
		sql.append("playEndTime varchar(50),");
		sql.append("playDate varchar(50),");
		sql.append("city varchar(25),");
		sql.append("name varchar(20),");
		sql.append("code varchar(10),");
		sql.append("title varchar(20),");
		sql.append("placeName varchar(30),");
		sql.append("placeIntro varchar(200) )");
		return sql.toString();
	}

	/**
	 * create place table.
	 * 
	 * @return table's sql
	 */
	private String createPlaceTable() {
		StringBuilder sql = new StringBuilder();
		sql.append("create table place (");
		sql.append("id int identity(1,1),");
		sql.append("placeId int,");
		sql.append("name varchar(20),");
		sql.append("enName varchar(30),");
		sql.append("root varchar(10),");
		sql.append("intro varchar(200),");
		sql.append("province varchar(30),");
		sql.append("city varchar(30),");
		sql.append("region varchar(30),");
		sql.append("addr varchar(30),");
		sql.append("tel varchar(11),");
		sql.append("longitude varchar(50),");
		sql.append("latiude varchar(20),");
		sql.append("characteristic varchar(20),");
		sql.append("supportId int,");
		sql.append("pictureId int,");
		sql.append("status varchar(20),");
		sql.append("playTable varchar(20),");
		sql.append("distance varchar(15) )");
		return sql.toString();
	}

	/**
	 * create support table.
	 * 
	 * @return table's sql
	 */
	private String createSupportTable() {
		StringBuilder sql = new StringBuilder();
		sql.append("create table support(");
		sql.append("id int identity(1,1),");
		sql.append("supportsId int )");
		return sql.toString();
	}

	/**
	 * create picture table.
	 * 
	 * @return table's sql
	 */
	private String createPictureTable() {
		StringBuilder sql = new StringBuilder();
		sql.append("create table picture(");
		sql.append("id int identity(1,1),");
		sql.append("url varchar(50) )");
		return sql.toString();
	}

	private String createSportTable() {
		StringBuilder sql = new StringBuilder();
		sql.append("create table sport(");
		sql.append("id int identity(1,1),");
		sql.append("name varchar(20),");
		sql.append("code varchar(4),");
		sql.append("sign varchar(15),");
		// parentId holds the sign of a row's parent and is '0' for top-level sports; flag marks
		// the rows that have children.
		sql.append("parentId char(2),");
		sql.append("flag char(2) )");
		return sql.toString();
	}

	private String createAppsetTable() {
		StringBuilder sql = new StringBuilder();
		sql.append("create table appset(");
		sql.append("id int identity(1,1),");
		// Nothing here makes key unique, so onUpgrade checks for an existing checkupdate row
		// before inserting one.
		sql.append("key varchar(20),");
		sql.append("value varchar(20) )");
		return sql.toString();
	}

	/**
	 * Seeds ten settings. 'attention' '240' and 'notification' '1' equal MainApplication's field
	 * defaults. 'shortcut' 'true' is read once by MainApplication.onCreate and then set to
	 * 'false'.
	 */
	private void insertAppset(SQLiteDatabase db) {
		db.execSQL("insert into appset (key,value) values ('schedule','true')");
		db.execSQL("insert into appset (key,value) values ('webview','true')");
		db.execSQL("insert into appset (key,value) values ('shortcut','true')");
		db.execSQL("insert into appset (key,value) values ('savename','false')");
		db.execSQL("insert into appset (key,value) values ('savepsw','false')");
		db.execSQL("insert into appset (key,value) values ('name','')");
		db.execSQL("insert into appset (key,value) values ('psw','')");
		db.execSQL("insert into appset (key,value) values ('attention','240')");
		db.execSQL("insert into appset (key,value) values ('notification','1')");
		// onUpgrade also inserts this row for databases that lack it. MainApplication turns the
		// update check off only when it reads exactly 'false'.
		db.execSQL("insert into appset (key,value) values ('checkupdate','true')");
	}

	/**
	 * Seeds 41 rows, each parent before its children. Flag is '1' on exactly the five parents: WT,
	 * VO, GM, BC and CC. For example, BC has sign 18, and CR, CT, CM and CB follow with parentId
	 * '18' and signs 281 to 284.
	 */
	private void insertSport(SQLiteDatabase db) {
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('田径','AT','1','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('水上项目','WT','2','0','1')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('游泳','SW','121','2','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('跳水','DV','122','2','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('花样游泳','SY','123','2','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('水球','WP','124','2','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('足球','FT','3','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('篮球','BK','4','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('排球','VO','5','0','1')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('室内排球','RV','151','5','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('沙滩排球','BV','152','5','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('体操','GM','6','0','1')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('竞技体操','GA','161','6','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('蹦床','GT','162','6','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('艺术体操','GR','163','6','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('乒乓球','TT','7','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('羽毛球','BD','8','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('网球','TE','9','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('射击','SH','10','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('射箭','AR','11','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('举重','WL','12','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('拳击','BX','13','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('柔道','JU','14','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('跆拳道','TK','15','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('摔跤','WF','16','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('击剑','FE','17','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('自行车','BC','18','0','1')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('公路自行车','CR','281','18','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('场地自行车','CT','282','18','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('山地自行车','CM','283','18','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('小轮车','CB','284','18','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('手球','HB','19','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('曲棍球','HO','20','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('赛艇','RO','21','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('皮划艇','CC','22','0','1')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('静水回旋','CF','321','22','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('激流回旋','CS','322','22','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('帆船帆板','SA','23','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('马术','EV','24','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('铁人三项','TR','25','0','0')");
		db.execSQL("insert into sport (name,code,sign,parentId,flag) values ('现代五项','MP','26','0','0')");
	}

	/**
	 * Runs the same three steps on every upgrade, whatever oldVersion and newVersion are, and
	 * repeating them gives the same result. It creates no tables, so appset and attention must
	 * already exist.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Resetting shortcut to 'true' makes MainApplication.onCreate raise SHORTCUT once after
		// each upgrade. SQLite reads the double-quoted words as string literals because no column
		// has those names.
		db.execSQL("update appset set value = \"true\" where key = \"shortcut\" ");
		// Only rows whose finaled is null change; rows that already hold a value keep it.
		db.execSQL("update attention set finaled = \"false\" where finaled is null ");
		// A database older than the checkupdate row gets it; one that has it keeps the user's value.
		Cursor cursor = db.rawQuery("select value from appset where key=?", new String[] { "checkupdate" });
		if (cursor.getCount() == 0) {
			db.execSQL("insert into appset (key,value) values ('checkupdate','true')");
		}
		cursor.close();
	}
}
