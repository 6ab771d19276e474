package com.ixlezo.accessimindsdk.runtime;

/**
 * LuaActivity under a second component name, for the tools: a tool opened from the tool list or
 * its shortcut runs as its own document, apart from plug-in screens.
 */
public class LuaActivityX extends LuaActivity {
}
