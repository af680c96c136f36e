/*
 * Plain holder for one coin offer; the constructor stores its bet argument as Variant.
 */
package DataModel;

public class CoinItem {

    public int Variant;
    public double Price;
    public int IconType;
    public boolean Unlocked;

    public CoinItem(int icon, int bet, double price, boolean unlocked) {
        IconType = icon;
        Variant = bet;
        Unlocked = unlocked;
        Price = price;
    }

}
