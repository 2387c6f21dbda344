package com.ls.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the entities of one table through the facade of the DAO's database. The plain
 * methods expect the facade to be open; the ...Safe ones open and close it themselves.
 */
public abstract class AbstractEntityDAO<ClassToSave extends AbstractEntity<IdClass>, IdClass> {

	protected abstract String getSearchCondition();

	protected abstract String[] getSearchConditionArguments(IdClass theId);

	protected abstract String getTableName();

	protected abstract String getDatabaseName();

	protected abstract ClassToSave newInstance();

	protected abstract String[] getKeyColumns();

	/**
	 * The SQL kept in the string resource.
	 */
	protected String getSqlQuery(int theQueryId) {
		return LAPIDBRegister.getInstance().getContext().getString(theQueryId);
	}

	public ILAPIDBFacade getFacade() {
		return LAPIDBRegister.getInstance().lookup(getDatabaseName());
	}

	/**
	 * Reads the rows of a cursor one by one into entities, for large results.
	 */
	public class EntityCursor {

		private final Cursor cursor;
		private final ILAPIDBFacade facade;

		EntityCursor(Cursor theCursor, ILAPIDBFacade theFacade) {
			cursor = theCursor;
			facade = theFacade;
		}

		public int getCount() {
			return cursor.getCount();
		}

		/**
		 * The entity of the next row, or null past the last one.
		 */
		public ClassToSave getNext() {
			if (!cursor.moveToNext()) {
				return null;
			}
			ClassToSave entity = newInstance();
			entity.initialize(cursor);
			return entity;
		}

		/**
		 * Closes the cursor and the facade opened for it.
		 */
		public void closeCursor() {
			cursor.close();
			if (facade != null) {
				facade.close();
			}
		}
	}

	public List<ClassToSave> getData(IdClass theId) {
		return getData(getSearchCondition(), getSearchConditionArguments(theId));
	}

	public List<ClassToSave> getData(String theWhereClause, String[] theArgs) {
		String query = "SELECT * FROM " + getTableName();
		if (theWhereClause != null) {
			query += " WHERE " + theWhereClause;
		}
		return getDataBySqlQuery(query, theArgs);
	}

	public List<ClassToSave> getDataBySqlQuery(String theQuery, String[] theArgs) {
		List<ClassToSave> result = new ArrayList<ClassToSave>();
		Cursor cursor = getFacade().query(theQuery, theArgs);
		try {
			while (cursor.moveToNext()) {
				ClassToSave entity = newInstance();
				entity.initialize(cursor);
				result.add(entity);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	public List<ClassToSave> getAll() {
		return getData(null, null);
	}

	public boolean containsData(ClassToSave theObj) {
		return getFacade().containsRecord(getTableName(), getSearchCondition(),
				getSearchConditionArguments(theObj.getId()), getKeyColumns());
	}

	/**
	 * Inserts the entity and returns its row id, or -1 on failure.
	 */
	protected long saveData(ClassToSave theObj) {
		return getFacade().insert(getTableName(), theObj.getContentValues());
	}

	public void saveData(List<ClassToSave> theList) {
		for (ClassToSave obj : theList) {
			saveData(obj);
		}
	}

	public int updateData(ClassToSave theObj) {
		return getFacade().update(getTableName(), getSearchCondition(),
				getSearchConditionArguments(theObj.getId()), theObj.getContentValues());
	}

	/**
	 * Updates the stored row of the entity, or inserts it when there is none.
	 */
	public void saveOrUpdate(ClassToSave theObj) {
		if (theObj.getId() != null && containsData(theObj)) {
			updateData(theObj);
		} else {
			saveData(theObj);
		}
	}

	public void saveOrUpdateData(List<ClassToSave> theList) {
		for (ClassToSave obj : theList) {
			saveOrUpdate(obj);
		}
	}

	public int deleteData(IdClass theId) {
		return getFacade().delete(getTableName(), getSearchCondition(), getSearchConditionArguments(theId));
	}

	/**
	 * Deletes every row of the table.
	 */
	public void clearData() {
		getFacade().delete(getTableName(), null);
	}

	public List<ClassToSave> getDataSafe(IdClass theId) {
		return getDataSafe(getSearchCondition(), getSearchConditionArguments(theId));
	}

	public List<ClassToSave> getDataSafe(String theWhereClause, String[] theArgs) {
		ILAPIDBFacade facade = getFacade();
		facade.open();
		try {
			return getData(theWhereClause, theArgs);
		} finally {
			facade.close();
		}
	}

	public List<ClassToSave> getDataBySqlQuerySafe(String theQuery, String[] theArgs) {
		ILAPIDBFacade facade = getFacade();
		facade.open();
		try {
			return getDataBySqlQuery(theQuery, theArgs);
		} finally {
			facade.close();
		}
	}

	/**
	 * The facade stays open until the cursor is closed with EntityCursor.closeCursor.
	 */
	public EntityCursor getCursorBySqlQuerySafe(String theQuery, String[] theArgs) {
		ILAPIDBFacade facade = getFacade();
		facade.open();
		return new EntityCursor(facade.query(theQuery, theArgs), facade);
	}

	public List<ClassToSave> getAllSafe() {
		return getDataSafe(null, null);
	}

	public long saveDataSafe(ClassToSave theObj) {
		ILAPIDBFacade facade = getFacade();
		facade.open();
		try {
			return saveData(theObj);
		} finally {
			facade.close();
		}
	}

	/**
	 * The whole list is written in one transaction.
	 */
	public void saveDataSafe(List<ClassToSave> theList) {
		ILAPIDBFacade facade = getFacade();
		facade.open();
		try {
			facade.beginTransactions();
			try {
				saveData(theList);
				facade.setTransactionSuccesfull();
			} finally {
				facade.endTransactions();
			}
		} finally {
			facade.close();
		}
	}

	public void saveOrUpdateSafe(ClassToSave theObj) {
		ILAPIDBFacade facade = getFacade();
		facade.open();
		try {
			saveOrUpdate(theObj);
		} finally {
			facade.close();
		}
	}

	/**
	 * The whole list is written in one transaction.
	 */
	public void saveOrUpdateDataSafe(List<ClassToSave> theList) {
		ILAPIDBFacade facade = getFacade();
		facade.open();
		try {
			facade.beginTransactions();
			try {
				saveOrUpdateData(theList);
				facade.setTransactionSuccesfull();
			} finally {
				facade.endTransactions();
			}
		} finally {
			facade.close();
		}
	}

	public int deleteDataSafe(IdClass theId) {
		ILAPIDBFacade facade = getFacade();
		facade.open();
		try {
			return deleteData(theId);
		} finally {
			facade.close();
		}
	}

	public void deleteAllSafe() {
		ILAPIDBFacade facade = getFacade();
		facade.open();
		try {
			clearData();
		} finally {
			facade.close();
		}
	}
}
