/*
 * Writes one line per traced method entry ("+ ") and exit ("- ") to a shared print stream, tagged
 * with a per-thread call context. Callers use the single instance from getInstance and pair each
 * logMethodCall with a logMethodReturn on the same thread. The Hashtable keyed by thread holds
 * each thread's current Context. In hierarchical mode each call pushes a nested Context and each
 * return pops it. Otherwise a thread reuses one top-level Context for all its calls.
 */
package com.melvaza.cssdk.adapter.impl;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class CSMethodLogger {
	   
    private PrintStream out = System.out;
    /**
     * Created before the static block runs, so that block can redirect this instance's output to a
     * file.
     */
    private static CSMethodLogger instance = new CSMethodLogger();
    /**
     * Shared by all threads; entries are only removed in hierarchical mode, when a thread's
     * outermost call returns.
     */
    private static Hashtable tcMap = new Hashtable();
    private boolean hierarchical = false;
   static {
      /*
       * Check to see if the system property cssdk.impl.method.logfile is set. If
       * it is, get the desired output file name and create the log writer based
       * on the filename.
       */
      String logFile = System.getProperty("cssdk.impl.method.logfile");

      // If the property is unset, or the file cannot be opened, output stays on System.out.
      if (logFile != null)
         try {
            instance.setPrintStream(new PrintStream(new FileOutputStream(logFile)));
         } catch (IOException e) {
        	e.printStackTrace();
            System.err.println("Logging will continue to STDOUT");
         }
            
   }
  
    public static CSMethodLogger getInstance(){
        return instance;
    }
        
    /**
     * Lazily creates the thread's top-level context on its first call. Parameters are accepted but
     * never written.
     */
    public synchronized void logMethodCall(final String methodName, Object[] parameters) {
		
	Context callContext = (Context) tcMap.get(Thread.currentThread());

	if (callContext == null) {
	    callContext = Context.newTopLevelContext();
	    tcMap.put(Thread.currentThread(), callContext);
	} else {
	    // Without hierarchy the existing context is reused, so every call from a thread carries
	    // the same tag.
	    if (hierarchical) {
		callContext = callContext.newNestedContext();
		tcMap.put(Thread.currentThread(), callContext);
	    }
	}


	/*
	 * OK, now we're ready to log the method call. Parameters are not logged.
	 */
	StringBuffer text = new StringBuffer("+ ");

	text.append(callContext.toString());
	text.append("\t");
	text.append(methodName);
	text.append("  ");

	// The method already holds the instance lock; locking the stream also serializes with other
	// code that prints to the same stream.
	synchronized (out) {
	    out.println(text.toString());
	}
    }

    public boolean isHierarchical() {
	return hierarchical;
    }

    /**
     * Switching modes while a thread has calls open can leave its stored context out of step with
     * later returns.
     */
    public void setHierarchical(boolean hierarchical) {
        this.hierarchical = hierarchical;
    }

	public synchronized void logMethodReturn(final String methodName, Object returnValue) {

	    /*
	     * Get current context.
	     */
	    Context callContext = (Context) tcMap.get(Thread.currentThread());

	    if (callContext == null) {
		callContext = Context.newTopLevelContext();
		tcMap.put(Thread.currentThread(), callContext);
		callContext = null;
	    }

	    /*
	     * OK, now we're ready to log the method return. The return value is not logged.
	     */
	    StringBuffer text = new StringBuffer("- ");

	    text.append(callContext);
	    text.append("\t");
	    text.append(methodName);
	    text.append(" returned ");

	    synchronized (out) {
		out.println(text.toString());
	    }

	    /*
	     * Un-nest context if nested context object is used.
	     */
	    if (hierarchical && callContext != null) {
		// Restores the parent context, so every logged call and return must pair up in nested
		// order. The outermost return leaves no context (Hashtable takes no null), so the
		// thread's next call opens a new top-level one.
		if (callContext.unNest() == null) tcMap.remove(Thread.currentThread());
		else tcMap.put(Thread.currentThread(), callContext.unNest());
	    }
	}

     /**
      * Builds "Type (" followed by either the value's own toString for java.lang types or a
      * brace-wrapped list of bean properties. Array elements are rendered recursively and
      * separated by " ,".
      */
     private StringBuffer getStringRepresentation(
           Object o) {
        Class theClass = o.getClass();
        StringBuffer buffer = new StringBuffer( getTypeString(theClass));

        buffer.append( " (");

        if ( theClass.isArray()) {
           buffer.append( "{");

           Object[] oArray = (Object[]) o;

           for (int i = 0; i < oArray.length; i++) {
              buffer.append( getStringRepresentation(oArray[i]));

              if (i < (oArray.length - 1)) {
                 buffer.append( " ,");
              }
           }

           buffer.append( "}");

           return buffer;
        }

        try {
            // java.lang types are printed through their own toString()
            if (theClass.getName().indexOf("java.lang.") != -1 ) {
               buffer.append(o.toString());
               buffer.append(")");
               return buffer;
            }
            buffer.append( "{");

            // Uses JavaBeans introspection, so a property is found only through getter methods.
            BeanInfo info = Introspector.getBeanInfo( theClass );
            PropertyDescriptor[] pd = info.getPropertyDescriptors();

            for ( int i = 0; i < pd.length; i++ ) {
               Method m = pd[i].getReadMethod();

               if ( (m != null ) && (( m.getModifiers() & 0 ) != 0 )) {
                  try {
                     Object field = m.invoke( o, null );

                     buffer.append( pd[i].getName());
                     buffer.append( "=" );
                     buffer.append( getStringRepresentation(field));

                     if ( i < ( pd.length - 1 )) {
                        buffer.append( " ,");
                     }
                  } catch ( IllegalAccessException iae ) {

                  } catch ( InvocationTargetException ite ) {

                  }
               }
            }
         } catch ( IntrospectionException ie ) {
            buffer.append( "-introspection error-");
         }

         buffer.append( "}");

         return buffer;
	}


   /**
    * Gives the primitive keyword for primitive types, "String" for java.lang.String, and the full
    * class name otherwise. Array types recurse on the component type, so int[][] becomes "int[]" +
    * "[]" = "int[][]".
    */
   protected static String getTypeString(
         Class theClass) {
      String theClassTypeString = theClass.getName();

      if (theClass.isArray()) {
         return getTypeString(theClass.getComponentType()) + "[]";
      } else if (theClass.isPrimitive()) {
         if (theClass == Boolean.TYPE) {
            return "boolean";
         } else if (theClass == Byte.TYPE) {
            return "byte";
         } else if (theClass == Character.TYPE) {
            return "char";
         } else if (theClass == Short.TYPE) {
            return "short";
         } else if (theClass == Integer.TYPE) {
            return "int";
         } else if (theClass == Long.TYPE) {
            return "long";
         } else if (theClass == Float.TYPE) {
            return "float";
         } else if (theClass == Double.TYPE) {
            return "double";
         }
      }

      if (theClass == String.class) {
         return "String";
      }

      return theClassTypeString;
   }

	public synchronized void setPrintStream(PrintStream s) {
		out = s;
	}

	/**
	 * Tags one thread's call. A top-level context takes a number from a counter shared by all
	 * threads. A nested one takes the next child number from its parent.
	 */
	public static class Context {
		private static int ctxNum = 0;
		private int lCtxNum = 0;
		private int maxSubCtxNum = 0;
		Context superContext = null;
		private String stringRep;

		public static Context newTopLevelContext() {
			return new Context();
		}

		public Context newNestedContext() {
			return new Context(this);
		}

		public Context unNest() {
			return superContext;
		}

		private Context() {
			// Locks the class because the counter is static and contexts are created from many
			// threads.
			synchronized (getClass()) {
			    lCtxNum = ctxNum++;
			}
	    }

		private Context(Context superContext) {
			this.superContext = superContext;
			// Children of one parent are numbered 0, 1, 2 in creation order, independent of the
			// global counter.
			lCtxNum = superContext.maxSubCtxNum++;
		}

		/**
		 * Prints its own number, then the parent's string, inside brackets. The first child of
		 * top-level context 3 prints "[0[3]]". The result is cached because the numbers never
		 * change once the context exists.
		 */
		public String toString() {
			if (stringRep != null) {
			    return stringRep;
			}

			StringBuffer buff = new StringBuffer("[");

			buff.append(lCtxNum);

			if (superContext != null) {
			    buff.append(superContext.toString());
			}

			buff.append("]");

			stringRep = buff.toString();

			return stringRep;
		}
	}
}
