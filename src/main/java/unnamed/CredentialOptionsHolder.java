/*
 * Holds a non-empty list of credential options; an empty list is reported through Logger.fail and
 * then construction throws.
 */
package unnamed;

import java.util.List;

public final class CredentialOptionsHolder
{
	public final List credentialOptions;

	public CredentialOptionsHolder(final List credentialOptions)
	{
		this.credentialOptions = credentialOptions;
		if (credentialOptions.isEmpty())
		{
			Logger.fail("credentialOptions should not be empty");
			throw null;
		}
	}

}
