/*
 * Wraps a reflective Field as a setter that takes an optional receiver followed by the value,
 * checks the arguments, assigns the field and returns Unit.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public abstract class FieldSetter extends FieldAccessor
{

	public final boolean hasReceiver;

	public final boolean required;


	public FieldSetter(Field field, boolean required, boolean hasReceiver)
	{
		// Instance fields take the declaring class as the receiver parameter before the value
		super(field, void.class, hasReceiver
				? new Type[] {field.getDeclaringClass(), field.getGenericType()}
				: new Type[] {field.getGenericType()});
		this.required = required;
		this.hasReceiver = hasReceiver;
	}


	@Override // unnamed.FieldAccessor
	public Object invoke(Object[] args) throws IllegalAccessException
	{
		// After validation, an instance setter passes the first argument as the receiver and the
		// last as the value, while a static setter passes null as the receiver.
		this.validate(args);
		((Field)this.member).set(this.hasReceiver ? ArgUtils.first(args) : null, ArgUtils.last(args));
		return Unit.INSTANCE;
	}


	@Override // unnamed.FieldAccessor
	public void validate(Object[] args)
	{
		this.checkArgCount(args.length);
		// Only a null value is checked here; a null receiver is left to Field.set.
		if((this.required) && ArgUtils.last(args) == null) {
			Preconditions2.failArgument("null is not allowed as a value for this property.");
		}
	}

}
