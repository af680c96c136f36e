/*
 * Pairs an id string with a display name, both stored unchanged.
 */
package DataModel;

public class MonthItem {

    public String ID;
    public String NAME;

    public MonthItem(String pID, String pName){
        NAME = pName;
        ID = pID;
    }
}
