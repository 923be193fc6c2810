// Stand-in for simple-db's SimpleColumn annotation (com.simple.util.db, not served by any registry): the column a field is stored in.
package com.simple.util.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SimpleColumn {
    String name();
}
