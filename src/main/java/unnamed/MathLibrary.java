/*
 * Builds the Lua math library table and registers it as the global "math" and as
 * package.loaded.math. It then reads "math" back from env and adds more entries to it. Two of
 * those replace earlier ones: exp becomes ExtendedExpFunction and pow becomes ExtendedPowFunction.
 * The static power helpers use Math.pow when the static instance is set, and the
 * square-and-multiply loop otherwise.
 */
package unnamed;

import java.util.Random;

public final class MathLibrary extends AbstractBinaryLibFunction {
	public static MathLibrary instance;
	
	@Override
	public LuaValue invoke(LuaValue modname, LuaValue env) {
		TableValue local = new TableValue(0, 30);
		local.set(StringValue.valueOf("abs"), new AbsFunction());
		local.set(StringValue.valueOf("ceil"), new CeilFunction());
		local.set(StringValue.valueOf("cos"), new CosFunction());
		local.set(StringValue.valueOf("deg"), new DegFunction());
		local.set(StringValue.valueOf("exp"), new ExpFunction(this));
		local.set(StringValue.valueOf("floor"), new FloorFunction());
		local.set(StringValue.valueOf("fmod"), new FmodFunction());
		local.set(StringValue.valueOf("frexp"), new FrexpFunction());
		local.set(StringValue.valueOf("huge"), DoubleValue.POSITIVE_INFINITY_VALUE);
		local.set(StringValue.valueOf("ldexp"), new LdexpFunction());
		local.set(StringValue.valueOf("max"), new MaxFunction());
		local.set(StringValue.valueOf("min"), new MinFunction());
		local.set(StringValue.valueOf("modf"), new ModfFunction());
		local.set(StringValue.valueOf("pi"), DoubleValue.of(Math.PI));
		local.set(StringValue.valueOf("pow"), new PowFunction());
		// random and randomseed share this one RandomFunction, so a seed set through randomseed
		// changes the numbers later calls to random produce.
		RandomFunction random = new RandomFunction();
		// The Random must be assigned before random is registered, since the function draws from
		// this field.
		random.random = new Random();
		local.set(StringValue.valueOf("random"), random);
	    local.set(StringValue.valueOf("randomseed"), new RandomSeedFunction(random));
		local.set(StringValue.valueOf("rad"), new RadFunction());
		local.set(StringValue.valueOf("sin"), new SinFunction());
		local.set(StringValue.valueOf("sqrt"), new SqrtFunction());
		local.set(StringValue.valueOf("tan"), new TanFunction());
	    env.set(StringValue.valueOf("math"), local);
	    // Assumes env already holds a package table with a loaded table inside it.
	    LuaValue pkg = env.get(StringValue.valueOf("package"));
        LuaValue loaded = pkg.get(StringValue.valueOf("loaded"));
        loaded.set(StringValue.valueOf("math"), local);
	    // This is the table just stored under "math", so the entries below add to it or overwrite
	    // the same keys.
	    LuaValue math = env.get(StringValue.valueOf("math"));
		math.set(StringValue.valueOf("acos"), new AcosFunction());
		math.set(StringValue.valueOf("asin"), new AsinFunction());
		math.set(StringValue.valueOf("atan"), new AtanFunction());
		math.set(StringValue.valueOf("atan2"), new Atan2Function());
		math.set(StringValue.valueOf("cosh"), new CoshFunction());
		math.set(StringValue.valueOf("exp"), new ExtendedExpFunction());
		math.set(StringValue.valueOf("log"), new LogFunction());
		math.set(StringValue.valueOf("pow"), new ExtendedPowFunction());
		math.set(StringValue.valueOf("sinh"), new SinhFunction());
		math.set(StringValue.valueOf("tanh"), new TanhFunction());
		return math;
	}
	
	public static NumberValue powValue(double x, double y) {
		// The choice depends only on whether the static instance field is non-null.
		return DoubleValue.of( instance != null ? Math.pow( x, y ) : powerBySquaring( x, y ) );
	}
	
	public static double powerBySquaring(double x, double y) {
	    // A negative exponent is handled as the reciprocal of the positive power; for example, x=2
	    // and y=-3 gives 1/8.
	    if (y < 0) {
	       return 1 / powerBySquaring( x, -y );
	    }
	    double ret = 1;
	    // The cast truncates toward zero, and the loop below consumes this value bit by bit.
	    int y1 = (int) y;
	    double square = x;
	    // Binary exponentiation. For x=3, y=5 (binary 101): bit 1 gives ret=3 and square=9; bit 0
	    // leaves ret and makes square=81; the last bit gives ret=3*81=243.
	    while (y1 > 0){
	    if ((y1 & 1) != 0) {
	        ret *= square;
	    }
	        //square the value
	        y1 >>= 1;
	        square *= square;
	    }
	    double partial = y-y1;
	    if( partial > 0 ) {
	       // y is fractional; the fraction is applied bit by bit through repeated square roots.
	       double nthRoot = 65536; // 2^16
	       // Scales to a 16-bit fixed-point value; for example, 0.5 becomes 32768 (0x8000).
	       int power = (int)(partial*(double)nthRoot);
	       // Each pass takes one more square root and multiplies it in when bit 15 is set, then
	       // shifts left. For 0x8000 the first pass multiplies by sqrt(x), and the shift clears
	       // the low 16 bits, which ends the loop.
	       while( (power & 0xFFFF) != 0 ) {
	          x = Math.sqrt(x);
	          if( (power & 0x8000) != 0 ) ret *= x;
	          power <<= 1;
	       }
	    }
	    return ret;
	 }
}
