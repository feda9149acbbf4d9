/*
 * Keeps two tables keyed by item id text: priceRecords, filled from data rows by load, and
 * countRecords, one ItemStack per item made on its first addCount or show. getCount, addCount and
 * decCount track how many of an item are held, show raises a stack's bonus, and getFbPrice turns
 * the bonus of the stack keyed 603 into a price from the record with the same key. load must have
 * run before getFbPrice can find that record.
 */
package brinetec.map;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.ObjectRegistry;
import brinetec.util.MathUtil;
import brinetec.util.TextString;

public final class FbPriceTable extends Element {
    public ObjectRegistry priceRecords;  // item id key -> FbPriceInfo
    public ObjectRegistry countRecords;  // item id key -> ItemStack

    public FbPriceTable() {
        priceRecords = null;
        countRecords = null;
        priceRecords = new ObjectRegistry();
        countRecords = new ObjectRegistry();
    }

    public int getFbPrice() {
        TextString countKey = TextString.ofInt(603);
        ItemStack stack = (ItemStack) countRecords.getByKey(countKey);
        int bonus = (stack != null) ? stack.bonus : 0;

        TextString priceKey = TextString.ofInt(603);
        FbPriceInfo info = (FbPriceInfo) priceRecords.getByKey(priceKey);
        // Each bonus step adds priceSpan: FBPrice 100, span 10 and bonus 2 give 120, which then
        // goes to MathUtil.clamp together with priceMax.
        int price = info.price + bonus * info.priceSpan;
        return MathUtil.clamp(info.priceMax, price);
    }

    public int getCount(int itemId) {
        TextString key = TextString.ofInt(itemId);
        ItemStack stack = (ItemStack) countRecords.getByKey(key);
        return stack != null ? stack.count : 0;
    }

    public void addCount(int itemId, int count) {
        TextString key = TextString.ofInt(itemId);
        ItemStack stack = (ItemStack) countRecords.getByKey(key);
        if (stack == null) {
            stack = new ItemStack();
            GameState2 gameState2 = GameState2.getInstance();
            TextString priceKey = TextString.ofInt(itemId);
            // The new stack's price info comes from the shared table in GameState2's jowerState
            // message box, not from this object's priceRecords.
            stack.item = (FbPriceInfo) gameState2.jowerState.messageBox.priceRecords.getByKey(priceKey);
            countRecords.register(stack, key);
        }
        stack.count += count;
    }

    public void load(DataArray data) {
        // A null array loads nothing; otherwise each row's Id, FBPrice, FBPriceSpan and FBPriceMax
        // fill a new record, and priceExtra stays 0.
        if (data == null) {
            return;
        }
        int count = data.size();
        for (int i = 0; i < count; i++) {
            DataNode node = data.getNode(i);
            FbPriceInfo info = new FbPriceInfo();
            TextString key = new TextString();
            key.setValue("Id");
            info.id = node.getInt(key);
            key.setValue("FBPrice");
            info.price = node.getInt(key);
            key.setValue("FBPriceSpan");
            info.priceSpan = node.getInt(key);
            key.setValue("FBPriceMax");
            info.priceMax = node.getInt(key);
            info.name = TextString.ofInt(info.id);
            TextString idKey = TextString.ofInt(info.id);
            priceRecords.register(info, idKey);
        }
    }

    /**
     * Counts one more paid use of the item, which raises its next price by one step (see
     * getFbPrice). The stack is made on first use, as in addCount.
     */
    public void show(int itemId) {
        // Adding zero leaves the count as it is but makes sure the stack exists for the lookup
        // below.
        addCount(itemId, 0);
        ItemStack stack = (ItemStack) countRecords.getByKey(TextString.ofInt(itemId));
        stack.bonus++;
    }

    public void decCount(int itemId) {
        TextString key = TextString.ofInt(itemId);
        ItemStack stack = (ItemStack) countRecords.getByKey(key);
        // An item with no stack is ignored.
        if (stack != null) {
            stack.count--;
        }
    }
}
