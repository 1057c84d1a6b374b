package unnamed;

/** One item of a login gift day: the item id and how many are given. */
public final class GiftItem
{
    public int id;
    public int amount;
}
