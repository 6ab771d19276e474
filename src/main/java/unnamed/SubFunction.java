/*
 * Returns Lua-style substrings: positions are 1-based and inclusive, and end defaults to -1.
 * Example: length 5, start -2, end -1 becomes 4 to 5, which is substring(3, 5). After clamping, a
 * start past the end gives the empty string.
 */
package unnamed;

public final class SubFunction extends ArgumentFunction {
    @Override
    public final ArgumentList invoke(ArgumentList p) {
        LuaString str = p.getArgValue(1);
        int length = str.m_length;
        int start = p.getIntArg(2);
        // negative positions count back from the end
        if (start < 0) {
            start = start + length + 1;
        }

        int end = p.getIntArgValue(3, -1);
        if (end < 0) end = end + length + 1;
        if (start < 1) start = 1;
        if (end > length) end = length;
        if (start <= end) {
            return str.substring(start - 1, end);
        }
        return LuaConstants.EMPTY_STRING;
    }

}
