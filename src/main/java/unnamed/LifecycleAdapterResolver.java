/*
 * Decides for each observer class whether lifecycle events reach it through generated adapter
 * constructors or by reflection on annotated methods, and caches that decision.
 * resolveCallbackInfo first looks for a generated adapter class, then for annotated methods.
 * Failing both, it recurses into the superclass and the interfaces that are lifecycle watchers.
 * When every such ancestor uses adapters, their constructors are merged into adapterCache under
 * the class. invokeAdapterConstructor later builds one adapter from a cached constructor.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public abstract class LifecycleAdapterResolver {
	
	/**
	 * Maps each resolved class to its flag, 1 or 2, so the scan runs only once per class.
	 */
	public static final HashMap callbackInfoCache = new HashMap();
	/**
	 * Maps a class to its list of adapter constructors; entries are added only where the flag
	 * becomes 2.
	 */
	public static final HashMap adapterCache = new HashMap();
	
	/**
	 * Passes the observer as the single constructor argument; each reflective failure is rethrown
	 * as an unchecked RuntimeException.
	 */
	public static Object invokeAdapterConstructor(Constructor constructor, LifecycleWatcher callback) {
		try {
			return constructor.newInstance(new Object[] {callback});
		}
		catch (IllegalAccessException exception) {
			throw new RuntimeException(exception);
		}
		catch (InstantiationException exception) {
			throw new RuntimeException(exception);
		}
		catch (InvocationTargetException exception) {
			throw new RuntimeException(exception);
		}
	}

	// Returns 2 when generated adapters are cached for the class, 1 when callbacks are resolved by reflection.
	public static int resolveCallbackInfo(Class klass) {
		Integer callbackInfo = (Integer) callbackInfoCache.get(klass);

		if(callbackInfo != null)
			return callbackInfo.intValue();
		else {
		    // Looks for a generated "_LifecycleAdapter" class first.
	    	String klassCanonicalName = klass.getCanonicalName();
	        Constructor constructor;
	        int callbackFlag = 1;
	        List adapters = null;
	        // Anonymous and local classes have no canonical name, so they skip every lookup and
	        // are cached with flag 1.
	        if (klassCanonicalName != null) {
	        	try {
	                Package klassPackage = klass.getPackage();
	                String klassCN = klass.getCanonicalName();
	                // A class in the default package gets an adapter name with no package prefix.
	                String packageName = klassPackage != null ? klassPackage.getName() : "";
	                // Strips the package and its dot before the replace and the _LifecycleAdapter
	                // suffix; for example, com.app.Outer.Inner leaves Outer.Inner. The package is
	                // put back in front afterwards.
	                if (packageName.length() != 0)
	                	klassCN = klassCN.substring(packageName.length() + 1);
	                klassCN = StringUtils2.replace(klassCN,  ".", "_");
	                klassCN = klassCN + "_LifecycleAdapter";
	                String adapterClassName = packageName.length() == 0 ? klassCN : packageName + "." + klassCN;
	                Class adapterClass = Class.forName(adapterClassName);
	                // The adapter must declare a constructor taking exactly this class; an adapter
	                // class without one is an error, not a fallback.
	                constructor = adapterClass.getDeclaredConstructor(new Class[] {klass});
	                // Opened here so that invokeAdapterConstructor can call a non-public
	                // constructor.
	                if (!constructor.isAccessible())
	                	constructor.setAccessible(true);
	            }
	            catch (ClassNotFoundException exception) {
	                // No generated adapter exists, so the reflective checks below decide.
	                constructor = null;
	            }
	            catch (NoSuchMethodException exception) {
	            	throw new RuntimeException(exception);
	            }
	            if (constructor != null) {
	            	// A one-constructor list marks the class as adapter-backed.
	            	adapterCache.put(klass, ListFactory.listOf(constructor));
	            	callbackFlag = 2;
	            }
	            else {
	            	boolean flag;
	            	CallbackInfoCache cache = CallbackInfoCache.INSTANCE;
	                // Remembers per class whether it has annotated methods, avoiding a second
	                // scan. Only FALSE is stored here; cache.createInfo receives the methods when
	                // an annotated one is found.
	                HashMap cachedFlag = cache.hasLifecycleMethods;
	                Object obj = cachedFlag.get(klass);

	                if(obj == null) {
	                	Method methods[];
	                    try {
		                    // getDeclaredMethods fails with NoClassDefFoundError when a method
		                    // refers to a class absent at runtime; that error is rethrown with
		                    // guidance.
		                    methods = klass.getDeclaredMethods();
        				}
		            	catch (NoClassDefFoundError exception) {
			                throw new IllegalArgumentException("The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.", exception);
		            	}

		            	flag = false;
	                    // One annotated method is enough, so the scan stops at the first.
	                    for(int i = 0; i < methods.length; i++)
	                        if(methods[i].getAnnotation(LifecycleEventHandler.class) != null) {
	                            cache.createInfo(klass, methods);
	                            flag = true;
	                            break;
	                        }

	                    if(!flag)
	                    	cachedFlag.put(klass, Boolean.FALSE);
	                }
	                else
	                    flag = ((Boolean) obj).booleanValue();

	                // Classes with annotated methods keep the reflective flag 1.
	                if(!flag) {
		            	// A class with no annotated methods can still inherit callbacks, so
		            	// ancestors that are lifecycle watchers are checked.
		            	Class kSuper = klass.getSuperclass();

		            	if (kSuper != null && LifecycleWatcher.class.isAssignableFrom(kSuper)) {
		            		// If any ancestor needs reflection, the whole class does, so it is
		            		// cached with flag 1 and the walk ends.
		            		if(resolveCallbackInfo(kSuper) == 1) {
		            			callbackInfoCache.put(klass, Integer.valueOf(callbackFlag));
				            	return callbackFlag;
		            		}
		            		// The superclass has flag 2 here, so its entry exists. Copying it lets
		            		// interface constructors be appended without altering the superclass's
		            		// list.
		            		Collection superApis = (Collection) adapterCache.get(kSuper);
		            		adapters = new ArrayList(superApis);
		            	}

		            	Class itfs[] = klass.getInterfaces();
		            	for(Class itf: itfs) {
		            		if(itf != null && LifecycleWatcher.class.isAssignableFrom(itf)) {
		            			int callbackItfFlag = resolveCallbackInfo(itf);

		            			if(callbackItfFlag == 1) {
		            				callbackInfoCache.put(klass, Integer.valueOf(callbackFlag));
        				            return callbackFlag;
    				            }

    				            if(adapters == null)
    				            	adapters = new ArrayList();

    				            Collection interfaceApis = (Collection) adapterCache.get(itf);
    				            adapters.addAll(interfaceApis);
		            		}
		            	}

		            	// adapters stays null when neither the superclass nor any interface is a
		            	// lifecycle watcher, which leaves flag 1.
		            	if(adapters != null) {
			            	adapterCache.put(klass, adapters);
		            		callbackFlag = 2;
		            	}
		            }
	            }
	        }

	        // Each path that reaches the end caches its flag, so later calls return at the cache
	        // check.
	        callbackInfoCache.put(klass, Integer.valueOf(callbackFlag));
	        return callbackFlag;
		}
	}
}
