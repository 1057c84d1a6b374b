package unnamed;

import java.util.ArrayList;

/**
 * Plain holder; both lists start empty and are never replaced, only filled.
 */
public final class AuthRequestData {
	public String name;
	public String description;
	public final ArrayList tags = new ArrayList();
	public final ArrayList items = new ArrayList();
}
