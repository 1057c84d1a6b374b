package unnamed;

/**
 * Wraps an object so that it can be passed as an IObjectWrapper binder.
 */
public final class ObjectWrapperStub extends RemoteServiceStub {

  public final Object wrapped;

  public ObjectWrapperStub(Object object) {
    // The descriptor names the IObjectWrapper interface this binder answers to.
    super("com.google.android.gms.dynamic.IObjectWrapper", (byte) 2);
    this.wrapped = object;
  }
}
