/*
 * Named item with either an int id or a string id and order; toString returns Name, so string
 * conversion shows only the name.
 */
package DataModel;

public class SimpleItem {


    public String Name;
    public int Id;
    public String IdString;
    public String Order;

    public SimpleItem (String pName, int pId){
        Name = pName;
        Id = pId;
    }
    public SimpleItem (String pName, String pIdString, String pOrder){
        Name = pName;
        IdString = pIdString;
        Order = pOrder;
    }

    @Override
    public String toString() {
        return Name;
    }
}
