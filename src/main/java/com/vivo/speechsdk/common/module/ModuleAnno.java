package com.vivo.speechsdk.common.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How ModuleManager loads a module class: lazily on first lookup or at registration, and whether
 * it is a singleton. Read at runtime; a class without it gets the defaults.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleAnno {

    boolean lazyLoad() default true;

    boolean singleTon() default true;
}
