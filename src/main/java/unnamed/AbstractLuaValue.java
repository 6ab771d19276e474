/*
 * Answers every argument-list operation from two slots, key() then value(). Subclasses supply
 * key() and the newInstance factory that call uses, and value() comes from a supertype.
 */
package unnamed;

public abstract class AbstractLuaValue extends ArgumentList implements LuaValue {
    @Override
    public final TokenStream concat(TokenStream rhs) {
        // Wraps this value and rhs in a VariantHolder tagged 7, the same tag prepend uses.
        return new VariantHolder(this,7,rhs);
    }
    
    @Override
    public final TokenStream call(LuaValue self, ArgumentChecker arg){
        // Ignores self and builds a fresh value from arg through the subclass factory.
        return newInstance(arg);
    }
    
    @Override
    public int getLength(int index) {
        return 0;
    }
    
    @Override
    public final LuaValue checkEquals(ArgumentChecker val){
        // Returns this when contains(val) holds, otherwise null.
        return contains(val) ? this : null;
    }
    
    @Override
    public final ArgumentChecker getArg(int i){
        // Indices are 1-based: 1 gives the key and 2 the value. Any other index, including 0 and
        // 3, gives EmptyValue.INSTANCE.
        switch(i) {
        case 1:
            return key();
        case 2:
            return value();
        default:
            CheckerCompanion companion = ArgumentChecker.COMPANION;
            return EmptyValue.INSTANCE;
        }
     }
     
    @Override
    public final ArgumentChecker getSelf(){
        return key();
    }
    
    @Override
    public final LuaValue first(){
        return this;
    }
    
    @Override
    public ArgumentList toTable(){
        return ArgumentChecker.pairOf(key(),value());
    }
    
    @Override
    public final TokenStream append(LuaValue val){
      // Ignores val and wraps only key().
      return new VariantHolder(key(),null);
    }
    
    public abstract ArgumentChecker key();
    public abstract AbstractLuaValue newInstance(ArgumentChecker arg);
    
    @Override
    public final int arity(){
        return 2;
    }
    
    @Override
    public final TokenStream next(){
        return null;
    }
    
    @Override
     public final ArgumentList slice(int offset){
        // slice(1) is the whole pair and slice(2) is the value alone. Other offsets give
        // NilValue.INSTANCE, not the EmptyValue that getArg returns.
        switch(offset){
        case 1:
            return this;
        case 2:
            return value();
        default:
            CheckerCompanion companion = ArgumentChecker.COMPANION;
            return NilValue.INSTANCE;
        }
    }
    
    @Override
    public final TokenStream prepend(TokenStream rest){
        // A null rest returns this unchanged instead of wrapping it.
        return rest!=null?new VariantHolder(this,7,rest):this;
    }
}
