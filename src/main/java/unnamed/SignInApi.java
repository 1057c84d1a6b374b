package unnamed;

/**
 * The sign-in API a sign-in request is made through.
 */
public interface SignInApi
{
}
