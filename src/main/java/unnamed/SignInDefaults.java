package unnamed;

public final class SignInDefaults {
  /**
   * Shared instance wrapping Boolean.FALSE, created once when this class initializes.
   */
  public static final GoogleSignInHelper defaultState;

  static {
    // These reads only make sure the classes are initialized first.
    int intValue = IntHolder.value;
    Object[] values = ArrayHolder.values;
    new NamedKey("FIDO");
    defaultState = new GoogleSignInHelper(Boolean.FALSE);
  }

  public SignInDefaults() {
  }
}
