// Working stand-in for xUtils 2's Selector (com.lidroid.xutils), written from the app's calls: a
// SELECT over one entity's table, optionally ordered by a column.
package com.lidroid.xutils.db.sqlite;

public class Selector {

	private final Class<?> entityType;
	private String orderBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector orderBy(String columnName) {
		orderBy = columnName;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	@Override
	public String toString() {
		return "SELECT * FROM \"" + entityType.getName().replace('.', '_') + "\""
				+ (orderBy == null ? "" : " ORDER BY " + orderBy + " ASC");
	}
}
