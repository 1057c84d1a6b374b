/*
 * Wraps a Java Class as a reflection reference for use when full Kotlin reflection is absent.
 * Equality and hashing go through ParcelWriter.javaObjectType, so two wrappers compare equal when
 * that mapping gives equal results, not only when their jClass values are identical. The static
 * block builds pairs of 23 function classes with their positions, 0 to 22, and passes them to
 * MapUtils.toMap.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class JavaClassReference implements ClassDeclarationContainer, DeclarationContainer, AnnotatedDeclaration {
    public final Class jClass;

    static {
        // Pairs each function class with its position in this list.
        List arityClasses = Arrays.asList(new Class[]{Initializer.class, Fn1.class, PairCallback.class, Fn3.class, Fn4.class, Fn5.class, Fn6.class, Fn7.class, Fn8.class, Fn9.class, Fn10.class, Fn11.class, Fn12.class, Fn13.class, Fn14.class, Fn15.class, Fn16.class, Fn17.class, Fn18.class, Fn19.class, Fn20.class, Fn21.class, Fn22.class});
        // Calling getClass on the list throws NullPointerException if it is null.
        arityClasses.getClass();
        ArrayList indexed = new ArrayList(arityClasses.size());
        Iterator it = arityClasses.iterator();
        int i = 0;
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                int nextIndex = i + 1;
                // i can go negative only after an int overflow, which is impossible with 23
                // entries. Example pairs: Initializer gets 0, PairCallback gets 2 and Fn22 gets
                // 22.
                if (i < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                indexed.add(new KeyValuePair((Class) next, Integer.valueOf(i)));
                i = nextIndex;
            } else {
                MapUtils.toMap(indexed);
                break;
            }
        }
    }

    public JavaClassReference(Class cls) {
        // Calling getClass here rejects a null class with NullPointerException before it is
        // stored.
        cls.getClass();
        this.jClass = cls;
    }

    @Override
    public final Class getJavaClass() {
        return this.jClass;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof JavaClassReference) && ParcelWriter.javaObjectType(this).equals(ParcelWriter.javaObjectType((JavaClassReference) obj));
    }

    @Override
    public final int hashCode() {
        return ParcelWriter.javaObjectType(this).hashCode();
    }

    @Override
    public final String toString() {
        // Example: wrapping String.class gives "class java.lang.String (Kotlin reflection is not
        // available)".
        return this.jClass + " (Kotlin reflection is not available)";
    }
}
