package com.vivo.speechsdk.config;

/**
 * Marks the factory a module hands out (ModuleManager.getFactory); callers cast it to the
 * module's own factory type.
 */
public interface ModuleFactory {
}
