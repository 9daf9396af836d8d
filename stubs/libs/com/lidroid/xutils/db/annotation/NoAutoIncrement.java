// Working stand-in for xUtils 2's @NoAutoIncrement (com.lidroid.xutils), written from the app's calls:
// an int/long id so marked keeps the values it is given.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {
}
