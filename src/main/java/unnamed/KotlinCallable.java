/*
 * Reflection view of a callable declaration: it is invoked positionally or through a parameter
 * map, and it exposes its parameters, return type, type parameters, visibility and modality.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public interface KotlinCallable extends AnnotatedDeclaration {
    Object call(Object... args);

    Object callBy(Map args);

    List getParameters();

    ReflectedType getReturnType();

    List getTypeParameters();

    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();
}
