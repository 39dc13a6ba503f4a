/*
 * Wraps one writable SQLite connection, opened in the constructor through DBHelper, and turns it
 * into typed operations on the user, attention, area, build, cell and room tables. The user table
 * is handled as a single current-user row: it is inserted, read from its first row, updated
 * without a WHERE clause and cleared wholesale. Area, build, cell and room form a chain linked by
 * areaid, buildid and cellid; the deal methods fill it while skipping ids already stored, and the
 * list methods read it back by parent id. Rooms then get water and power readings through updates
 * keyed by roomid.
 */
package com.renvevan.community.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvevan.community.object.AreaBean;
import com.renvevan.community.object.BuildBean;
import com.renvevan.community.object.ElementBean;
import com.renvevan.community.object.RoomBean;
import com.renvevan.community.object.UserBean;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	
	private DBHelper helper;
	/**
	 * Opened once in the constructor and shared by every method until closeDB closes it.
	 */
	private SQLiteDatabase db;
	/**
	 * These names must stay equal to the DBHelper table constants, because every query
	 * concatenates them into its SQL.
	 */
	private static final String TABLE_USER = "user";
	private static final String TABLE_ATTENTION = "attention";
	private static final String TABLE_AREA = "area";
	private static final String TABLE_BUILDING = "build";
	private static final String TABLE_CELL = "cell";
	private static final String TABLE_ROOM = "room";
	
	
	public DBManager(Context context) {
		helper = new DBHelper(context);
		//因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0, mFactory);
        //所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
		db = helper.getWritableDatabase();
		
	}
	
	// add userinfo
	public void insertUserBean(UserBean userbean) {
			// The 13 positional values must follow the column order of the user table: the leading
			// null lets AUTOINCREMENT assign _id, and signature comes last, which matches both the
			// create statement and the column that the upgrade appends.
			db.execSQL("insert into " + TABLE_USER + " values (?,?,?,?,?,?,?,?,?,?,?,?,?)", 
					new Object[] {null, userbean.getUserId(),  
					userbean.getUserIsAuth(), userbean.getUserRealName(), userbean.getCompanyId(),
					userbean.getPersonnelId(), userbean.getPersonnelName(), userbean.getUserAvatar(),
					userbean.getUserName(), userbean.getUserPassword(), userbean.getUserSex(), 
					userbean.getUserBirthday(), userbean.getUserSignature()});
	}
	
	// update userinfo
	public synchronized void updateHeadImage(String headImage) {
		// With no WHERE clause this updates every row in the user table; the single-row use of the
		// table is what makes the change affect only the current user.
		db.execSQL("update " + TABLE_USER + " set avatar=? " , 
				new Object[] {headImage});
	}
	/**
	 * Sets four profile columns at once, so a caller changing only one must pass the current
	 * values of the other three or they are overwritten.
	 */
	public synchronized void updateHeadName( String name, String sex, String birthday, String signature) {
		db.execSQL("update " + TABLE_USER + " set realname=? , usersex=? , userbirthday=? , signature=?" , 
				new Object[] {name, sex, birthday, signature});			
	}
	// 修改密码
	public synchronized void updatePassword(String password) {
		db.execSQL("update " + TABLE_USER + " set password=? " , 
				new Object[] {password});
	}
	// 修改是否认证
	public synchronized void updateIsAuth(String isAuth) {
		db.execSQL("update " + TABLE_USER + " set isAuth=? " , 
				new Object[] {isAuth});
	}
	
	/**
	 * Returns null when the table is empty; otherwise it maps only the first row returned, and any
	 * further rows are ignored. Columns are looked up by name, so the result does not depend on
	 * column order.
	 */
	public UserBean getUserBean(){
		UserBean userbean = null;
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_USER, null);
		if (c.moveToNext()) {
			userbean = new UserBean();
			userbean.setUserId(c.getString(c.getColumnIndex("id")));
			userbean.setUserIsAuth(c.getString(c.getColumnIndex("isAuth")));
			userbean.setUserRealName(c.getString(c.getColumnIndex("realname")));
			userbean.setPersonnelName(c.getString(c.getColumnIndex("personnelName")));
			userbean.setCompanyId(c.getString(c.getColumnIndex("companyId")));
			userbean.setPersonnelId(c.getString(c.getColumnIndex("personnelId")));
			userbean.setUserAvatar(c.getString(c.getColumnIndex("avatar")));
			userbean.setUserName(c.getString(c.getColumnIndex("userName")));
			userbean.setUserPassword(c.getString(c.getColumnIndex("password")));
			userbean.setUserSex(c.getString(c.getColumnIndex("usersex")));
			userbean.setUserBirthday(c.getString(c.getColumnIndex("userbirthday")));
			userbean.setUserSignature(c.getString(c.getColumnIndex("signature")));
			c.close();
		}
		else {
			c.close();
		}
		
		return userbean;
	}
	
	// delete userinfo
	public void deleteUserBean() {
		db.execSQL("delete from " + TABLE_USER);
	}
	
	/**
	 * 查询关注表内所有的shopid
	 *
	 * @return List<String>
	 */
	public List<String> findAllId() {
		// shopid is declared INTEGER but is read with getString, so the ids come back as their
		// text form; an empty table gives an empty list, not null.
		List<String> shopIds = new ArrayList<String>();

		Cursor cursor = db.rawQuery("select * from " + TABLE_ATTENTION, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("shopid"));
				shopIds.add(id);
			}
		}
		cursor.close();
		return shopIds;
	}
	
	/**
	 * Inserts only when no row with this areaid exists, so repeated calls with the same area keep
	 * the first stored name and planid.
	 */
	public void dealArea( AreaBean areaBean){

		if(!areaExist(areaBean.getAreaId())){
			db.execSQL("insert into " + TABLE_AREA + " values (?,?,?,?)", 
					new Object[] {null, areaBean.getAreaId(), areaBean.getAreaName(), areaBean.getPlanId()});
		}
	}
	// 判断小区信息是否存储过
	public boolean areaExist(String areaId){
		// moveToFirst is true as soon as one row matches, so duplicates and single matches both
		// count as present; the cursor is closed on both paths.
		Cursor cursor = db.rawQuery("select * from " + TABLE_AREA+ " where areaid = ?", new String[] { areaId });
		if (cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	// 判断片区信息是否存储过
	public boolean planExist(String planId){
		// Looks up the planid column of the same area table; there is no separate plan table.
		Cursor cursor = db.rawQuery("select * from " + TABLE_AREA + " where planid = ?", new String[] { planId });
		if (cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	public List<AreaBean> getAreaList(){
		List<AreaBean> areaList = new ArrayList<AreaBean>();
		Cursor c = queryTheCursor(TABLE_AREA);
		while (c.moveToNext()) {
			AreaBean areaBean = new AreaBean();
			areaBean.setAreaId(c.getString(c.getColumnIndex("areaid")));
			areaBean.setAreaName(c.getString(c.getColumnIndex("areaname")));
			areaBean.setPlanId(c.getString(c.getColumnIndex("planid")));
			areaList.add(areaBean);
		}
		c.close();
		return areaList;
	}
	
	/**
	 * The caller owns the returned cursor and must close it, as getAreaList does after reading.
	 */
	public Cursor queryTheCursor(String table) {
		return db.rawQuery("SELECT * FROM " + table, null);
	}
	
	/**
	 * The parent key stored is the areaId argument, not any value on buildBean; rows are skipped
	 * by buildid only, so an existing building is never moved to another area.
	 */
	public void dealBuild( BuildBean buildBean, String areaId){

		if(!buildExist(buildBean.getBuildId())){
			db.execSQL("insert into " + TABLE_BUILDING + " values (?,?,?,?)", 
					new Object[] {null, areaId, buildBean.getBuildId(), buildBean.getBuildName()});
		}
	}
	// 判断楼栋信息是否存储过
	public boolean buildExist(String buildId){
		Cursor cursor = db.rawQuery("select * from " + TABLE_BUILDING + " where buildid = ?", new String[] { buildId });
		if (cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	/**
	 * The returned beans carry only id and name; the areaid used for filtering is not copied into
	 * them.
	 */
	public List<BuildBean> getBuildingList( String areaId){
		List<BuildBean> buildList = new ArrayList<BuildBean>();
		Cursor c = db.rawQuery("select * from " + TABLE_BUILDING + " where areaid = ? ", new String[] { areaId });
		while (c.moveToNext()) {
			BuildBean buildBean = new BuildBean();
			buildBean.setBuildId(c.getString(c.getColumnIndex("buildid")));
			buildBean.setBuildName(c.getString(c.getColumnIndex("buildname")));
			buildList.add(buildBean);
		}
		c.close();
		return buildList;
	}
	
	/**
	 * Cells are read into the generic ElementBean, with cellid as its element id and cellname as
	 * its element name.
	 */
	public List<ElementBean> getCellList(String buildId) {
		List<ElementBean> cellList = new ArrayList<ElementBean>();
		Cursor c = db.rawQuery("select * from " + TABLE_CELL + " where buildid = ? ", new String[] { buildId });
		while (c.moveToNext()) {
			ElementBean beanCell = new ElementBean();
			beanCell.setElementId(c.getString(c.getColumnIndex("cellid")));
			beanCell.setElementName(c.getString(c.getColumnIndex("cellname")));
			cellList.add(beanCell);
		}
		c.close();
		return cellList;
	}
	
	public boolean cellExist(String cellId){
		Cursor cursor = db.rawQuery("select * from " + TABLE_CELL + " where cellid = ?", new String[] { cellId });
		if (cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	public void dealCell( ElementBean beanCell, String buildId){

		// Deduplicates by cellid alone, in the same check-then-insert way as the area and building
		// methods.
		if(!cellExist(beanCell.getElementId())){
			db.execSQL("insert into " + TABLE_CELL + " values (?,?,?,?)", 
					new Object[] {null, buildId, beanCell.getElementId(), beanCell.getElementName()});
		}
	}
	
	public void dealRoom(RoomBean beanRoom, String CellId){
		
		if(!roomExist(beanRoom.getRoomId())){
			// water and power are inserted exactly as the bean holds them; null values stay NULL
			// until insertRoomWater or insertRoomPower fills them.
			db.execSQL("insert into " + TABLE_ROOM + " values (?,?,?,?,?,?)", 
					new Object[] {null, CellId, beanRoom.getRoomId(), beanRoom.getRoomName(), beanRoom.getRoomWaterNum(), beanRoom.getRoomPower()});
		}
	}
	// 判断室号是否存储过
	public boolean roomExist(String roomId){
		Cursor cursor = db.rawQuery("select * from " + TABLE_ROOM + " where roomid = ?", new String[] { roomId });
		if (cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	/**
	 * Counts every room row under the cell. For example, with 5 rooms of which 3 have both
	 * readings, this returns 5 and searchRoomHasCopy returns 3.
	 */
	public int searchRoomByCellId(String cellId){
		Cursor c = db.rawQuery("select * from " + TABLE_ROOM + " where cellid = ? ", new String[] { cellId });
		int count = c.getCount();
		c.close();
		return count;
	}
	
	public int searchRoomHasCopy(String cellId){
		// A room counts only when both water and power are non-NULL, so a room with one reading is
		// left out.
		Cursor c = db.rawQuery("select * from " + TABLE_ROOM + " where cellid = ? and water IS NOT NULL and power IS NOT NULL ", new String[] { cellId });
		int count = c.getCount();
		c.close();
		return count;
	}
	
	public List<RoomBean> getAllRoomList(){
		List<RoomBean> roomList = new ArrayList<RoomBean>();
		// Covers all cells at once; cellid is not read into the beans, so callers cannot tell
		// which cell a room belongs to.
		Cursor c = db.rawQuery("select * from " + TABLE_ROOM + " where water IS NOT NULL and power IS NOT NULL", null);
		while (c.moveToNext()) {
			RoomBean beanRoom = new RoomBean();
			beanRoom.setRoomId(c.getString(c.getColumnIndex("roomid")));
			beanRoom.setRoomName(c.getString(c.getColumnIndex("roomname")));
			beanRoom.setRoomWaterNum(c.getString(c.getColumnIndex("water")));
			beanRoom.setRoomPower(c.getString(c.getColumnIndex("power")));
			roomList.add(beanRoom);
		}
		c.close();
		return roomList;
	}
	
	public List<RoomBean> getRoomList(String cellId){
		List<RoomBean> roomList = new ArrayList<RoomBean>();
		Cursor c = db.rawQuery("select * from " + TABLE_ROOM + " where cellid = ? ", new String[] { cellId });
		while (c.moveToNext()) {
			RoomBean beanRoom = new RoomBean();
			beanRoom.setRoomId(c.getString(c.getColumnIndex("roomid")));
			beanRoom.setRoomName(c.getString(c.getColumnIndex("roomname")));
			beanRoom.setRoomWaterNum(c.getString(c.getColumnIndex("water")));
			beanRoom.setRoomPower(c.getString(c.getColumnIndex("power")));
			roomList.add(beanRoom);
		}
		c.close();
		return roomList;
	}
	
	public synchronized void insertRoomWater(String roomId, String water){
		// Despite the name this is an UPDATE: it changes zero rows if dealRoom has not stored the
		// roomId yet.
		db.execSQL("update " + TABLE_ROOM + " set water=?  where roomid=?", new Object[] { water, roomId });
	}
	
	public synchronized void insertRoomPower(String roomId, String power){
		db.execSQL("update " + TABLE_ROOM + " set power=? where roomid=?", new Object[] { power, roomId });
	}
	
	/**
	 * synchronized on this instance only orders these delete and update methods against each
	 * other; the unsynchronized insert and query methods can still run at the same time.
	 */
	public synchronized void deleteAreaTable() {
		// Removes every row, but with AUTOINCREMENT, SQLite keeps the last used _id, so new rows
		// continue numbering after the deleted ones.
		db.execSQL("Delete from " + TABLE_AREA);
	}
	
	public synchronized void deleteBuildingTable() {
		db.execSQL("Delete from " + TABLE_BUILDING);
	}
	
	public synchronized void deleteCellTable() {
		db.execSQL("Delete from " + TABLE_CELL);
	}
	
	public synchronized void deleteRoomTable() {
		db.execSQL("Delete from " + TABLE_ROOM);
	}
	
	public void closeDB() {
		// Closes the shared connection held in db; this DBManager cannot run queries afterwards,
		// so callers need a new instance.
		db.close();
	}

}
