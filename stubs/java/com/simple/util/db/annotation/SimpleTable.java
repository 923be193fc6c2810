// Stand-in for simple-db's SimpleTable annotation (com.simple.util.db, not served by any registry): the SQLite table a bean is stored in.
package com.simple.util.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SimpleTable {
    String name();
}
