/*
 * Calls a reflected constructor through FieldAccessor in one of two modes fixed at construction.
 * The mode decides both the parameter types handed to the superclass and whether invoke appends a
 * trailing null argument.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public final class ConstructorCaller extends FieldAccessor {
    /**
     * With mode 0, invoke appends a null after the caller's arguments; any other value passes the
     * arguments through as they are.
     */
    public final int mode;

    public ConstructorCaller(Constructor constructor, int callMode) {
        // With callMode 1 the types come from ParameterTypes.of. Otherwise the generic parameter
        // types are sliced from 0 to length minus 1, leaving out the trailing parameter that mode
        // 0 fills itself; a constructor with at most one parameter exposes none.
        super(constructor, constructor.getDeclaringClass(), callMode == 1 ? ParameterTypes.of(constructor) : (constructor.getGenericParameterTypes().length <= 1 ? new Type[0] : (Type[]) ArgUtils.slice(constructor.getGenericParameterTypes(), 0, constructor.getGenericParameterTypes().length - 1)));
        this.mode = callMode;
    }

    @Override
    public final Object invoke(Object[] args) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        switch (this.mode) {
            case 0: {
                this.checkArgumentCount(args.length);
                // the trailing constructor parameter is passed as null
                ArgumentSpreader spreader = new ArgumentSpreader(2);
                // For example, args {"a", 5} reach the constructor as ("a", 5, null).
                spreader.addSpread(args);
                spreader.add(null);
                ArrayList list = (ArrayList) spreader.items;
                return ((Constructor) this.member).newInstance(list.toArray(new Object[list.size()]));
            }
            default: {
                this.checkArgumentCount(args.length);
                // A copy of args is passed, so the caller's array itself is not handed to
                // newInstance.
                return ((Constructor) this.member).newInstance(Arrays.copyOf(args, args.length));
            }
        }
    }
}
