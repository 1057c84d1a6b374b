package unnamed;

/**
 * Declares no members of its own and only gives AnnotatedElement a separate type.
 */
public interface AnnotatedDeclaration extends AnnotatedElement {
}
