/*
 * Lua `package` searcher that resolves a module name through the preload table held in the
 * library's globals.
 */
package unnamed;

public final class PreloadSearcher extends ArgumentFunction {
    public final LuaState2 lib;

    public PreloadSearcher(LuaState2 luaState2) {
        this.lib = luaState2;
    }

    @Override // unnamed.ArgumentFunction
    public final ArgumentList searchPreload(ArgumentList argumentList) {
        LuaString argValue = argumentList.getArgValue(1);
        // Looks up the first argument in the preload table using raw gets. A nil result becomes a
        // message string naming the missing `package.preload` entry instead of a loader.
        ArgumentChecker rawGet = this.lib.globals.rawGet(LuaState2.PRELOAD_KEY).rawGet(argValue);
        return rawGet.isNil() ? LuaString.valueOf("\n\tno field package.preload['" + argValue + "']") : rawGet;
    }
}
