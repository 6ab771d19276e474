/*
 * Represents a Lua number backed by a 32-bit int. Binary operations use double dispatch: each
 * *From method passes its own int to the other operand's Int- or Double-specialized method.
 * Integer results are computed in long and go through valueOfLong, which returns a double-backed
 * value once they leave int range. Values from -256 to 255 reuse shared instances from a static
 * cache.
 */
package unnamed;

public final class LuaInteger extends LuaNumber
{
	/**
	 * Holds 512 shared instances for -256 to 255, where a value is stored at slot value + 256.
	 */
	public static final LuaInteger CACHE[];
	public final int value;

	public static LuaInteger valueOf(int i)
	{
		LuaInteger[] r = CACHE;
		// valueOf(-256) returns CACHE[0] and valueOf(255) returns CACHE[511], while 256 allocates
		// a new instance.
		if(i <= 255 && i >= -256)
			return r[i+256];
		return new LuaInteger(i);
	}

	public static LuaNumber valueOfLong(long l)
	{
		int i = (int)l;
		// Narrowing and comparing back tests whether the long fits in an int. For example,
		// 3000000000L narrows to -1294967296, which differs from the original, so a DoubleValue is
		// returned.
		if(i == l)
		{
			LuaInteger[] cache = CACHE;
			if(i <= 255 && i >= -256)
				return cache[i + 256];
			else
				return new LuaInteger(i);
		} else
		{
			return DoubleValue.valueOf(l);
		}
	}

	@Override
	public ArgumentChecker subtractInt(int rhs) {
		return LuaInteger.valueOfLong((long)rhs - (long)value);
	}

	@Override
	public ArgumentChecker reverseSubtractDouble(double x) {
		return DoubleValue.valueOf(x - (double)value);
	}

	@Override
	public ArgumentChecker subtractDouble(double rhs) {
		return DoubleValue.valueOf(rhs + (double)value);
	}

	@Override
	public ArgumentChecker subtractFrom(ArgumentChecker lhs) {
		return lhs.subtractInt(value);
	}

	@Override
	public boolean greaterThanFrom(ArgumentChecker other)
	{
		// Passes this int to the other operand, so the result is whether other is greater than
		// this value.
		return other.greaterThanInt(value);
	}

	@Override
	public boolean greaterEqualsInt(int i)
	{
		return value >= i;
	}

	@Override
	public boolean greaterEqualsDouble(double d)
	{
		// Every int converts to double exactly, so comparisons against doubles lose no precision.
		return (double)value >= d;
	}

	@Override
	public boolean greaterEqualsFrom(ArgumentChecker other)
	{
		return other.greaterEqualsInt(value);
	}

	@Override
	public boolean greaterThanDouble(double rhs)
	{
		return (double)value > rhs;
	}

	@Override
	public boolean greaterThanInt(int rhs)
	{
		return value > rhs;
	}

	@Override
	public boolean lessEqualsInt(int i)
	{
		return value <= i;
	}

	@Override
	public boolean lessEqualsDouble(double d)
	{
		return (double)value <= d;
	}

	@Override
	public boolean lessEqualsFrom(ArgumentChecker other)
	{
		return other.lessEqualsInt(value);
	}

	@Override
	public double toDouble()
	{
		return (double)value;
	}

	@Override
	public int toInt()
	{
		return value;
	}

	@Override
	public long toLong()
	{
		return (long)value;
	}

	@Override
	public ArgumentChecker toLuaStringValue()
	{
		return LuaString.valueOf(Integer.toString(value));
	}

	@Override
	public boolean isNumber()
	{
		return true;
	}

	@Override
	public double toDoubleValue()
	{
		return (double)value;
	}

	@Override
	public int toIntValue()
	{
		return value;
	}

	@Override
	public long toLongValue()
	{
		return (long)value;
	}

	@Override
	public int toIntWith(int i)
	{
		// The default argument is ignored because an int-backed value always has a number to
		// return.
		return value;
	}

	@Override
	public String toStringWith(String s)
	{
		return Integer.toString(value);
	}

	@Override
	public ArgumentChecker powerFrom(ArgumentChecker other)
	{
		return other.powerInt(value);
	}

	@Override
	public LuaString toLuaString()
	{
		return LuaString.valueOf(String.valueOf(value));
	}

	@Override
	public ArgumentChecker powerDouble(double d)
	{
		return ArithmeticOps.power(d, value);
	}

	@Override
	public ArgumentChecker powerInt(int i)
	{
		return ArithmeticOps.power(i, value);
	}

	@Override
	public boolean equalsInt(int i)
	{
		return value == i;
	}

	@Override
	public boolean equalsDouble(double d)
	{
		// Since the conversion is exact, 3 equals 3.0.
		return d == (double)value;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Only another LuaInteger with the same value compares equal. hashCode returns that same
		// value, which keeps the two consistent.
		return obj instanceof LuaInteger ? ((LuaInteger)obj).value == value : false;
	}

	@Override
	public int hashCode()
	{
		return value;
	}

	@Override
	public boolean notEqualsFrom(ArgumentChecker other)
	{
		return other.equalsInt(value);
	}

	@Override
	public boolean equalsFrom(ArgumentChecker other)
	{
		return other.equalsInt(value);
	}

	@Override
	public ArgumentChecker addInt(int i)
	{
		// Widening avoids int wraparound. For example, Integer.MAX_VALUE + 1 becomes 2147483648L,
		// which valueOfLong then turns into a double value.
		return valueOfLong((long)i + (long)value);
	}

	@Override
	public ArgumentChecker addDouble(double d)
	{
		return DoubleValue.divide(d, value);
	}

	@Override
	public ArgumentChecker addFrom(ArgumentChecker other)
	{
		return other.addDouble(value);
	}

	@Override
	public ArgumentChecker multiplyDouble(double d)
	{
		return DoubleValue.modulo(d, value);
	}

	@Override
	public ArgumentChecker multiplyInt(int i)
	{
		// The product of any two ints always fits in a long, so only the int-range check in
		// valueOfLong decides the result type.
		return LuaInteger.valueOfLong((long)i * (long)value);
	}

	@Override
	public ArgumentChecker multiplyFromLua(ArgumentChecker other)
	{
		return other.addInt(value);
	}

	@Override
	public ArgumentChecker multiplyFrom(ArgumentChecker other)
	{
		return other.multiplyDouble(value);
	}

	@Override
	public ArgumentChecker divideDouble(double d)
	{
		return DoubleValue.valueOf(d * (double)value);
	}

	@Override
	public ArgumentChecker divideFrom(ArgumentChecker other)
	{
		return other.multiplyInt(value);
	}

	@Override
	public String toJavaString()
	{
		return Integer.toString(value);
	}

	@Override
	public String toStringValue()
	{
		return String.valueOf(value);
	}

	@Override
	public LuaString toLuaStringNumber()
	{
		return LuaString.valueOf(Integer.toString(value));
	}

	@Override
	public int compareToStringFail(LuaString str)
	{
		// Comparing a number with a string is always reported as a Lua error.
		error("attempt to compare number with string");
		throw null;
	}

	@Override
	public ArgumentChecker negate()
	{
		// Negating in long handles Integer.MIN_VALUE: its negation is 2147483648L, which does not
		// fit in an int and so comes back double-backed.
		return valueOfLong(-(long)value);
	}
	static 
	{
		// The static initializer fills the cache before valueOf can first run.
		LuaInteger[] carray = new LuaInteger[512];
		for(int i = 0; i < carray.length; i++)
		{
			carray[i] = new LuaInteger(i - 256);
		}

		CACHE = carray;
	}

	public LuaInteger(int i)
	{
		value = i;
	}

}
