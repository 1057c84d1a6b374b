package unnamed;

/**
 * One cash-shop item: a tile of a category list, or a line of the cart with its quantity.
 */
public final class CartItem
{
    public int itemId;
    public int price;
    public int quantity;
    public int category;
    /**
     * The optional third and fourth numbers of a "list" entry, handed to the item card as its card
     * count and its flags.
     */
    public int firstExtra;
    public int secondExtra;
}
