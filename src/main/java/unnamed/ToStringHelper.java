package unnamed;

/**
 * Builds "ClassName{name=value, ...}". A helper starts a chain of value holders at its head and
 * keeps the last one in next; in a holder, next is the holder after it.
 */
public class ToStringHelper
{
    public final String className;

    public final ToStringHelper head;

    public Object next;

    public String name;

    public Object value;

    public ToStringHelper(final String className)
    {
        this.className = className;
        this.head = new ValueHolder((byte) 0);
        this.next = this.head;
    }

    /** A value holder: no name of its own and no chain. */
    public ToStringHelper()
    {
        this.className = null;
        this.head = null;
    }

    /** Appends name=value. */
    public final ToStringHelper addField(final String name, final Object value)
    {
        final ToStringHelper holder = new ValueHolder((byte) 0);
        ((ToStringHelper) this.next).next = holder;
        this.next = holder;
        holder.value = value;
        holder.name = name;
        return this;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(this.className).append('{');
        String separator = "";
        for (ToStringHelper holder = (ToStringHelper) this.head.next; holder != null; holder = (ToStringHelper) holder.next)
        {
            builder.append(separator);
            separator = ", ";
            if (holder.name != null)
            {
                builder.append(holder.name).append('=');
            }
            builder.append(holder.value);
        }
        return builder.append('}').toString();
    }
}
