package brinetec.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brinetec.base.AppBase;
import brinetec.util.TextString;

/**
 * A JSON array of a DataNode tree. Items are read by index; an index out of range or an item of
 * another kind gives 0 or null.
 */
public class DataArray extends AppBase
{
    public JSONArray array;

    public DataArray()
    {
        this.array = new JSONArray();
    }

    DataArray(JSONArray array)
    {
        this.array = array;
    }

    /**
     * Replaces the content with the array that text holds.
     */
    public final void parse(TextString text)
    {
        try
        {
            this.array = new JSONArray(text.value);
        }
        catch (JSONException e)
        {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public final int size()
    {
        return this.array.length();
    }

    public final int length()
    {
        return this.size();
    }

    public final DataNode getNode(int index)
    {
        JSONObject item = this.array.optJSONObject(index);
        return item == null ? null : new DataNode(item);
    }

    public final DataNode get(int index)
    {
        return this.getNode(index);
    }

    public final DataArray getArray(int index)
    {
        JSONArray item = this.array.optJSONArray(index);
        return item == null ? null : new DataArray(item);
    }

    public final int getInt(int index)
    {
        return this.array.optInt(index);
    }

    /**
     * Null for a null item; numbers come back as their text.
     */
    public final TextString getText(int index)
    {
        Object item = this.array.opt(index);
        return item == null || item == JSONObject.NULL ? null : new TextString(item.toString());
    }

    public final void add(DataNode node)
    {
        this.array.put(DataNode.toJson(node));
    }

    public final void add(int value)
    {
        this.array.put(value);
    }

    public final TextString toText()
    {
        return new TextString(this.toString());
    }

    @Override
    public String toString()
    {
        return this.array.toString();
    }
}
