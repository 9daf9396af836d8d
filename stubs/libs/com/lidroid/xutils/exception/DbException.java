// Working stand-in for xUtils 2's DbException (com.lidroid.xutils), written from the app's calls:
// wraps whatever a DbUtils call failed with.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable throwable) {
		super(throwable);
	}
}
